/*
 * Holds a picture and an original price text filled from JSON by name; it is not parcelable.
 */
package com.belrarel.app.data;

import com.weiliu.library.json.JsonInterface;

public class FreeOrderDialogData implements JsonInterface {
    public String Pic, OriginPrice;
}
