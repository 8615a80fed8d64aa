/*
 * Keeps thirty-nine int values in two named groups as static fields of an abstract class, read
 * without an instance; nothing here uses them. The fields are non-final, so each takes its first
 * value when the class loads and any code can reassign it. For the same reason they are not
 * compile-time constants.
 */
package app.resources.ids;

public abstract class DrawableResourceIds {
    /**
     * The Upper values rise strictly from 2131231016 to 2131231168, with gaps such as the jump
     * from 2131231020 to 2131231105.
     */
    public static int drawableIdUpper01 = 2131231016;
    public static int drawableIdUpper02 = 2131231020;
    public static int drawableIdUpper03 = 2131231105;
    public static int drawableIdUpper04 = 2131231113;
    public static int drawableIdUpper05 = 2131231114;
    public static int drawableIdUpper06 = 2131231160;
    public static int drawableIdUpper07 = 2131231161;
    public static int drawableIdUpper08 = 2131231163;
    public static int drawableIdUpper09 = 2131231164;
    public static int drawableIdUpper10 = 2131231165;
    public static int drawableIdUpper11 = 2131231166;
    public static int drawableIdUpper12 = 2131231167;
    public static int drawableIdUpper13 = 2131231168;

    /**
     * The Lower values rise strictly from 2131230823 to 2131231014, all below the first Upper
     * value, so no field in this class repeats another's number.
     */
    public static int drawableIdLower01 = 2131230823;
    public static int drawableIdLower02 = 2131230834;
    public static int drawableIdLower03 = 2131230841;
    public static int drawableIdLower04 = 2131230862;
    public static int drawableIdLower05 = 2131230863;
    public static int drawableIdLower06 = 2131230909;
    public static int drawableIdLower07 = 2131230970;
    public static int drawableIdLower08 = 2131230971;
    public static int drawableIdLower09 = 2131230972;
    public static int drawableIdLower10 = 2131230975;
    public static int drawableIdLower11 = 2131230977;
    public static int drawableIdLower12 = 2131230978;
    public static int drawableIdLower13 = 2131230980;
    public static int drawableIdLower14 = 2131230987;
    public static int drawableIdLower15 = 2131230992;
    public static int drawableIdLower16 = 2131230994;
    public static int drawableIdLower17 = 2131230995;
    public static int drawableIdLower18 = 2131230996;
    public static int drawableIdLower19 = 2131230997;
    public static int drawableIdLower20 = 2131231000;
    public static int drawableIdLower21 = 2131231001;
    public static int drawableIdLower22 = 2131231002;
    public static int drawableIdLower23 = 2131231003;
    public static int drawableIdLower24 = 2131231004;
    public static int drawableIdLower25 = 2131231007;
    public static int drawableIdLower26 = 2131231014;
}
