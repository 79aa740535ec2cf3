/*
 * Runs on its own thread, passing "hist" and the key "trueexcel@|+@|+" to
 * CommonMethods.updateAndStoreTreeModel with excelAllStore, and publishing the returned model in
 * the shared static excelAllTreeModel.
 */
package jalbevik;

/**************************************
 * 后台更新历史数据树模型
 *************************************/
final class HistoryTrueExcelThread extends Thread
{
	/**
	 * 更新并保存历史数据树模型
	 */
	@Override
	public final void run()
	{
		String sign = "@|+";
		String treeString = "trueexcel" + sign + sign;
		CommonMethods.excelAllTreeModel = CommonMethods.updateAndStoreTreeModel("hist", treeString, null,
				CommonMethods.excelAllStore);
	}
}
