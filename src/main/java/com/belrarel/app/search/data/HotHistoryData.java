/*
 * JSON holder for a titled list of HotHistoryItemData entries, with no parceling.
 */
package com.belrarel.app.search.data;

import com.weiliu.library.json.JsonInterface;

import java.util.List;

public class HotHistoryData implements JsonInterface {
    public List<HotHistoryItemData> List;
    public String Title;
}
