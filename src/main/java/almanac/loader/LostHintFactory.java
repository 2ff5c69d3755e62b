/*
 * Turns the day stem and hour branch of a Pillars into a lost-item QueryResult: direction codes
 * come from fixed tables, names and hints from text arrays. DirectionText.loadDirections and
 * LostItemText.loadTexts must run first, or those arrays are still null.
 */
package almanac.loader;

import huangli.DirectionMap;
import yt.xb.model.Pillars;
import yt.xb.model.QueryResult;

/**
 * 寻物提示文本组装类
 */
public class LostHintFactory {
	public static QueryResult buildHint(Pillars pillars, String name) {
		QueryResult intuitionSearchResult = new QueryResult();

		// The first good direction follows the day stem; for example, stem 2 gives code 2, 西南.
		int suitableCode = LostItemText.codesByHeight[pillars.dayStem];
		String lostGoodText = DirectionText.directions[suitableCode];
		intuitionSearchResult.goodItems.add(lostGoodText);

		suitableCode = LostItemText.codesByLocation[pillars.hourBranch];
		lostGoodText = DirectionText.directions[suitableCode];
		// The hour direction is added only when it differs, so stem 2 with hour 7 (code 2) yields
		// a single good item.
		if (suitableCode != LostItemText.codesByHeight[pillars.dayStem])
			intuitionSearchResult.goodItems.add(lostGoodText);

		suitableCode = DirectionMap.oppositeDirections[pillars.dayStem];
		// The conflict direction is set only when it matches neither good direction; otherwise
		// conflictItem is not assigned.
		if (suitableCode != LostItemText.codesByHeight[pillars.dayStem] &&
				suitableCode != LostItemText.codesByLocation[pillars.hourBranch]) {
			intuitionSearchResult.conflictItem = DirectionText.directions[suitableCode];
		}

		int textIndex = pillars.dayStem % 5;
		intuitionSearchResult.taskText = LostItemText.personTypes[textIndex];

		textIndex = pillars.hourBranch % 3;
		String lostComment = LostItemText.searchAdvice[textIndex];
		intuitionSearchResult.actionItems.add(lostComment);

		textIndex = pillars.hourBranch / 2;
		lostComment = LostItemText.hidingPlaces[textIndex];
		intuitionSearchResult.actionItems.add(lostComment);

		textIndex = pillars.dayStem / 2;
		lostComment = LostItemText.fallSpots[textIndex];
		intuitionSearchResult.actionItems.add(lostComment);

		textIndex = pillars.dayStem % 5;
		intuitionSearchResult.taboo = LostItemText.distanceHints[textIndex];

		// 名称出现在前四个字中的那一条，取其第四个字之后的文本
		for (String text : LostItemText.comfortMessages) {
			int i = text.indexOf(name);
			// Only a match starting in the first four characters counts, and the first such text
			// wins; if none matches, guide is not assigned.
			if (i >= 0 && i < 4) {
				intuitionSearchResult.guide = text.substring(4);
				break;
			}
		}

		return intuitionSearchResult;
	}
}
