/*
 * Holds the lost-item hint texts, which loadTexts fills in simplified or traditional Chinese, plus
 * two fixed direction-code tables. LostHintFactory.buildHint picks entries by index, so loadTexts
 * must run before it.
 */
package almanac.loader;

/**
 * 寻物离失系列选项文本
 * 参数为 true 时载入简体文本，否则载入繁体文本
 */
public class LostItemText {
	public static String[] personTypes;        // 相关人物
	public static String[] hidingPlaces;        // 物品最可能藏在的场所
	public static String[] searchAdvice;        // 找寻失物的建议
	public static String[] fallSpots;           // 失物的掉落点
	public static String[] comfortMessages;     // 按日值判断能否寻回的结论
	public static String[] distanceHints;       // 失物距离提示

	public static void loadTexts(boolean simplified) {
		// Three entries, picked by hourBranch % 3.
		searchAdvice = new String[] {
				simplified ? "宝贝可能是遗失在路边或者某个特定的地方，是自己遗失的而不是被他人偷走的，找回的可能性会比较大，而且应该到路边这样的地方去找找。"
				: "寶貝可能是遺失在路邊或者某個特定的地方，是自己遺失的而不是被他人偷走的，找回的可能性會比較大，而且應該到路邊這樣的地方去找找。",
				simplified ? "宝贝已经落入他人之手，已经换了地点了。"
				: "寶貝已經落入他人之手，已經換了地點了。",
				simplified ? "宝贝就在你丢失的附近，建议在身边仔细查看，是最有可能寻回来的。"
				: "寶貝就在你丟失的附近，建議在身邊仔細查看，是最有可能尋回來的。"
		};

		// Six entries, picked by hourBranch / 2, so hours 0 to 11 share two per entry; for
		// example, hour 7 gives index 3.
		hidingPlaces = new String[] {
				simplified ? "树林或草丛中"
				: "樹林或草叢中",
				simplified ? "在山坡的下面或低洼之地"
				: "在山坡的下面或低窪之地",
				simplified ? "你的亲人朋友可能看到过，请向他们询问。"
				: "你的親人朋友可能看到過，請向他們詢問。",
				simplified ? "请在比较隐蔽的地方或暗阁之处寻找。"
				: "請在比較隱蔽的地方或暗閣之處尋找。",
				simplified ? "请顺着丢失宝贝的路走下去找找。"
				: "請順著丟失寶貝的路走下去找找。",
				simplified ? "请在河沟或低湿的地方寻找一下。"
				: "請在河溝或低濕的地方尋找一下。"
		};

		// Five entries, picked by dayStem / 2 for stems 0 to 9.
		fallSpots = new String[] {
				simplified ? "落在柴草堆或杂物堆中"
				: "落在柴草堆或雜物堆中",
				simplified ? "掉在尘土中被盖住了"
				: "掉在塵土中被蓋住了",
				simplified ? "在头顶上或更高的位置上"
				: "在頭頂上或更高的位置上",
				simplified ? "掉在墙根或阴暗角落里"
				: "掉在牆根或陰暗角落裏",
				simplified ? "掉在有水的地方或液体中"
				: "掉在有水的地方或液體中"
		};

		// Five entries, picked by dayStem % 5, the same index that chooses personTypes.
		distanceHints = new String[] {
				simplified ? "请在距失地五里地或相应距离单位（米、公尺、步等）寻找。"
				: "請在距失地五裏地或相應距離單位（米、公尺、步等）尋找。",
				simplified ? "请在可能的最远距离寻找。找回的可能性大打折扣。"
				: "請在可能的最遠距離尋找。找回的可能性大打折扣。",
				simplified ? "请在距失地十里地或相应距离单位（米、公尺、步等）寻找。"
				: "請在距失地十裏地或相應距離單位（米、公尺、步等）尋找。",
				simplified ? "请在距失地三里地或相应距离单位（米、公尺、步等）寻找。"
				: "請在距失地三裏地或相應距離單位（米、公尺、步等）尋找。",
				simplified ? "宝贝根本就没有离开丢失的地点，请在附近仔细找寻。"
				: "寶貝根本就沒有離開丟失的地點，請在附近仔細找尋。"
		};

		// Each text opens with four characters that buildHint searches for the given name; the
		// text after them becomes the guide.
		comfortMessages = new String[] {
				simplified ? "满定成执宝贝能自己回来，不用担心。"
				: "滿定成執寶貝能自己回來，不用擔心。",
				simplified ? "收开除危宝贝遗失的距离有点远，恐怕很难找回了，请加大搜索范围。"
				: "收開除危寶貝遺失的距離有點遠，恐怕很難找回了，請加大搜索範圍。",
				simplified ? "建破平闭宝贝可能找不回来了，不用寻找了。"
				: "建破平閉寶貝可能找不回來了，不用尋找了。"
		};

		// Five entries, picked by dayStem % 5.
		personTypes = new String[] {
				simplified ? "男人" : "男人",
				simplified ? "女人" : "女人",
				simplified ? "小孩" : "小孩",
				simplified ? "亲戚、朋友、同事、下属、同僚" : "親戚、朋友、同事、下屬、同僚",
				simplified ? "亲人或朋友" : "親人或朋友",
		};
	}

	// 以 hourBranch 为下标的方位编号
	public final static int[] codesByLocation = { 9, 1, 8, 9, 1, 3, 3, 2, 2, 6, 6, 8 };

	// 以 dayStem 为下标的方位编号
	public final static int[] codesByHeight = { 3, 9, 2, 6, 1, 4, 7, 2, 8, 8 };
}
