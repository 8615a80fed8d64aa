/*
 * Twenty strictly ascending int values, from 2131755042 through 2131755233, held as non-final
 * static fields of an abstract class that never reads them. Since the fields are not final, they
 * are not constant expressions. Each read fetches the current value, and any code may reassign
 * one.
 */
package app.resources.ids;

public abstract class StringResourceIds {
    public static int stringIdLower01 = 2131755042;
    public static int stringIdLower02 = 2131755048;
    public static int stringIdLower03 = 2131755049;
    public static int stringIdLower04 = 2131755050;
    public static int stringIdLower05 = 2131755051;
    public static int stringIdLower06 = 2131755074;
    public static int stringIdLower07 = 2131755077;
    public static int stringIdLower08 = 2131755143;
    public static int stringIdLower09 = 2131755156;
    public static int stringIdLower10 = 2131755157;
    public static int stringIdLower11 = 2131755162;
    public static int stringIdLower12 = 2131755163;
    public static int stringIdLower13 = 2131755171;
    public static int stringIdLower14 = 2131755178;
    public static int stringIdLower15 = 2131755179;
    public static int stringIdLower16 = 2131755180;
    public static int stringIdLower17 = 2131755181;
    public static int stringIdLower18 = 2131755182;
    public static int stringIdLower19 = 2131755207;
    public static int stringIdLower20 = 2131755233;
}
