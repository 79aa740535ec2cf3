/*
 * Runs on its own thread, passing "hist" and the key "falseexcel@|+@|+" to
 * CommonMethods.updateAndStoreTreeModel with excelSeriesStore, and publishing the returned model
 * in the shared static excelSeriesTreeModel.
 */
package jalbevik;

/**************************************
 * 后台更新历史数据树模型
 *************************************/
final class HistoryFalseExcelThread extends Thread
{
	/**
	 * 更新并保存历史数据树模型
	 */
	@Override
	public final void run()
	{
		String sign = "@|+";
		String treeString = "falseexcel" + sign + sign;
		CommonMethods.excelSeriesTreeModel = CommonMethods.updateAndStoreTreeModel("hist", treeString, null,
				CommonMethods.excelSeriesStore);
	}
}
