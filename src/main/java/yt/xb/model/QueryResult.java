/*
 * Plain result holder filled by the hint builder and HourCalc and rendered by
 * DateQueryPage.buildResultHtml; both lists start empty, so rendering reads them only after they
 * are filled.
 */
package yt.xb.model;

import java.util.ArrayList;
import java.util.List;

public class QueryResult {
    public int[] lunarTimes;
    public List<String> goodItems;
    public List<String> actionItems;
    public String taboo;
    public String conflictItem;
    public String guide;
    public String taskText;

    public String direction;
    public String manage;
    public String spiritName;
    public int movementNumber;

    public QueryResult() {
        this.goodItems = new ArrayList<>();
        this.actionItems = new ArrayList<>();
    }
}
