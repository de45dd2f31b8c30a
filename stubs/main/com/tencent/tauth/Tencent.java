// Stand-in for the QQ open SDK (com.tencent.tauth): the privacy-permission switch the game sets.
package com.tencent.tauth;

public class Tencent {
    public static void setIsPermissionGranted(boolean granted) {
    }
}
