/* Stand-in for a missing app data class, written from the app's callers. */
package com.belrarel.app.data;

import com.weiliu.library.json.JsonInterface;

public class SortData implements JsonInterface {
}
