/*
 * Holds a raw list, so items may be of any type and readers must cast.
 */
package cn.dallevan.downloadlib.parameter;

import java.util.ArrayList;
import java.util.List;

public class ItemList {
    public List items = new ArrayList();
}
