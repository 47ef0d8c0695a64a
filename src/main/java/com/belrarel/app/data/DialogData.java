/*
 * Holds just the Dialog text of a reply, filled from JSON by name; unlike most data classes it is
 * not parcelable.
 */
package com.belrarel.app.data;

import com.weiliu.library.json.JsonInterface;

public class DialogData implements JsonInterface {
    public String Dialog;
}
