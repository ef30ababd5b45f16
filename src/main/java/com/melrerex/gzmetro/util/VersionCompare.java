/*
 * Compares dotted numeric version strings part by part and returns 1, 0 or -1 when appVer is newer
 * than, equal to or older than updateVer.
 */
package com.melrerex.gzmetro.util;

public class VersionCompare {

    public static int compareVersion(String appVer, String updateVer) {
        if (appVer.equals(updateVer)) {
            return 0;
        }
        // Any part that is not an integer makes the parseInt call below throw
        // NumberFormatException.
        String[] versionArray1 = appVer.split("\\.");//注意此处为正则匹配，不能用".";

        String[] versionArray2 = updateVer.split("\\.");
        int idx = 0;
        int minLength = Math.min(versionArray1.length, versionArray2.length);//取最小长度值
        int diff =0;
        // The loop stops at the first unequal part. For example, 1.2.10 against 1.2.9 stops at idx
        // 2 with diff 1, so parts compare as numbers, not text.
        while (idx < minLength
                && (diff = Integer.compare(Integer.parseInt(versionArray1[idx]), Integer.parseInt(versionArray2[idx]))) == 0
                ) {
            ++idx;
        }
        if(diff>0){
            return 1;
        }
        if(diff<0){
            return -1;
        }
        // When all shared parts are equal, the version with more parts counts as newer, so 1.2.1
        // against 1.2 returns 1.
        if(versionArray1.length>versionArray2.length){
            return 1;
        }
        return -1;
    }

}
