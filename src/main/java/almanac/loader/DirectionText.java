/*
 * Builds a static table of direction names, in simplified or traditional Chinese by flag, that
 * other code reads by direction code.
 */
package almanac.loader;

public class DirectionText {
	public static String[] directions;

	public static void loadDirections(boolean simplified) {
		// Index 0 stays empty so direction codes 1 to 9 index the array directly.
		directions = new String[] {
			"", // 0
			simplified ? "正北" : "正北",     // 1
			simplified ? "西南" : "西南",     // 2
			simplified ? "正东" : "正東",     // 3
			simplified ? "东南" : "東南",     // 4
			simplified ? "中宫" : "中宮",     // 5
			simplified ? "西北" : "西北",     // 6
			simplified ? "正西" : "正西",     // 7
			simplified ? "东北" : "東北",     // 8
			simplified ? "正南" : "正南",     // 9
		};
	}
}
