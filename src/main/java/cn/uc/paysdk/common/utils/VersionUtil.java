/*
 * Numeric dotted-version comparison, done segment by segment.
 */
package cn.uc.paysdk.common.utils;

public class VersionUtil {

    /**
     * 比较点分版本号，如7.0.3.0；缺少的段和非数字段按0计，空版本最小
     *
     * @return 负数、0、正数：v1小于、等于、大于v2
     */
    public static int versionCompare(String v1, String v2) {
        String[] a = v1 == null ? new String[0] : v1.trim().split("\\.");
        String[] b = v2 == null ? new String[0] : v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = Integer.compare(part(a, i), part(b, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            // A segment like "3b" parses as 0, so "7.3b" equals "7.0"; null and "" both compare as
            // 0.
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
