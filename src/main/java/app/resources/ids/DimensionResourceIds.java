/*
 * Seven strictly ascending, non-final int values, from 2131165338 to 2131165413, kept as static
 * fields of a class that cannot be instantiated.
 */
package app.resources.ids;

public abstract class DimensionResourceIds {
    public static int dimenIdLower01 = 2131165338;
    public static int dimenIdLower02 = 2131165367;
    public static int dimenIdLower03 = 2131165369;
    public static int dimenIdLower04 = 2131165388;
    public static int dimenIdLower05 = 2131165389;
    public static int dimenIdLower06 = 2131165391;
    public static int dimenIdLower07 = 2131165413;
}
