package jalbevik;

import java.util.Vector;

/**************************************
 * 按分隔符拆分字符串得到的向量
 *************************************/
final class SplitStringVector extends Vector
{
	/**
	 * 拆分字符串数组的第一个元素
	 * @param i
	 * @param s 字符串数组
	 * @param input 分隔符（正则表达式）
	 */
	SplitStringVector(int i, String[] s, String input)
	{
		super(0);
		this.elementData = s[0].split(input, -1).clone();
		this.elementCount = this.elementData.length;
	}
}
