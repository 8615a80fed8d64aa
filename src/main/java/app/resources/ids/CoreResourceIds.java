/*
 * Holds fifty named int values as static fields of an abstract class, which callers read without
 * creating an instance. There are no methods, and nothing here reads or writes the fields. The
 * fields are not final, so each one is set once when the class loads, and any code may later
 * reassign it. Every read elsewhere gets the value current at that moment.
 */
package app.resources.ids;

/**
 * Making the class abstract with no abstract members only blocks direct instantiation.
 */
public abstract class CoreResourceIds {
    /**
     * The Upper group rises strictly from 2131100222 to 2131100416 with gaps, so no two of its
     * fields share a value. Because these fields are not constant expressions, they cannot be used
     * as switch case labels.
     */
    public static int coreIdAlphaUpper01 = 2131100222;
    public static int coreIdAlphaUpper02 = 2131100223;
    public static int coreIdAlphaUpper03 = 2131100224;
    public static int coreIdAlphaUpper04 = 2131100228;
    public static int coreIdAlphaUpper05 = 2131100229;
    public static int coreIdAlphaUpper06 = 2131100276;
    public static int coreIdAlphaUpper07 = 2131100277;
    public static int coreIdAlphaUpper08 = 2131100279;
    public static int coreIdAlphaUpper09 = 2131100283;
    public static int coreIdAlphaUpper10 = 2131100284;
    public static int coreIdAlphaUpper11 = 2131100285;
    public static int coreIdAlphaUpper12 = 2131100297;
    public static int coreIdAlphaUpper13 = 2131100298;
    public static int coreIdAlphaUpper14 = 2131100299;
    public static int coreIdAlphaUpper15 = 2131100300;
    public static int coreIdAlphaUpper16 = 2131100301;
    public static int coreIdAlphaUpper17 = 2131100325;
    public static int coreIdAlphaUpper18 = 2131100354;
    public static int coreIdAlphaUpper19 = 2131100388;
    public static int coreIdAlphaUpper20 = 2131100400;
    public static int coreIdAlphaUpper21 = 2131100413;
    public static int coreIdAlphaUpper22 = 2131100414;
    public static int coreIdAlphaUpper23 = 2131100415;
    public static int coreIdAlphaUpper24 = 2131100416;
    /**
     * The Lower group rises strictly from 2131099762 to 2131100221, just below the first Upper
     * value, so the two groups never overlap.
     */
    public static int coreIdLower01 = 2131099762;
    public static int coreIdLower02 = 2131099772;
    public static int coreIdLower03 = 2131099787;
    public static int coreIdLower04 = 2131099788;
    public static int coreIdLower05 = 2131099794;
    public static int coreIdLower06 = 2131099825;
    public static int coreIdLower07 = 2131099826;
    public static int coreIdLower08 = 2131099829;
    public static int coreIdLower09 = 2131099830;
    public static int coreIdLower10 = 2131099831;
    public static int coreIdLower11 = 2131099890;
    public static int coreIdLower12 = 2131099892;
    public static int coreIdLower13 = 2131099894;
    public static int coreIdLower14 = 2131099895;
    public static int coreIdLower15 = 2131099988;
    public static int coreIdLower16 = 2131100199;
    public static int coreIdLower17 = 2131100200;
    public static int coreIdLower18 = 2131100201;
    public static int coreIdLower19 = 2131100207;
    public static int coreIdLower20 = 2131100215;
    public static int coreIdLower21 = 2131100216;
    public static int coreIdLower22 = 2131100217;
    public static int coreIdLower23 = 2131100218;
    public static int coreIdLower24 = 2131100219;
    public static int coreIdLower25 = 2131100220;
    public static int coreIdLower26 = 2131100221;
}
