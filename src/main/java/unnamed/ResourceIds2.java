/*
 * Holds named int constants grouped by nested class, with no methods and no other state. The
 * scalar fields are compile-time constants, so Java copies each value into every class that reads
 * it, and a changed value reaches only code that is recompiled. StyleableIds adds small position
 * values and two int arrays. The arrays hold several values also declared in AttrIds, which ties
 * the two groups together.
 */
package unnamed;

public final class ResourceIds2 {

    /**
     * Nine values, listed out of numeric order. attrId07, attrId05, attrId04, attrId06, attrId02
     * and attrId03 also appear in styleableArray01, and attrId01, attrId08 and attrId09 appear in
     * styleableArray02.
     */
    public static final class AttrIds {
        public static final int attrId01 = 2130969259;
        public static final int attrId02 = 2130969266;
        public static final int attrId03 = 2130969267;
        public static final int attrId04 = 2130969264;
        public static final int attrId05 = 2130969262;
        public static final int attrId06 = 2130969265;
        public static final int attrId07 = 2130969261;
        public static final int attrId08 = 2130969269;
        public static final int attrId09 = 2130969271;
    }

    public static final class LayoutIds {
        public static final int layoutId01 = 2131034112;
    }

    /**
     * Seven values between 2131100601 and 2131100663, declared out of order, so a field's position
     * says nothing about its size.
     */
    public static final class ColorIds {
        public static final int colorId01 = 2131100601;
        public static final int colorId02 = 2131100662;
        public static final int colorId03 = 2131100663;
        public static final int colorId04 = 2131100612;
        public static final int colorId05 = 2131100603;
        public static final int colorId06 = 2131100659;
        public static final int colorId07 = 2131100602;
    }

    /**
     * Twenty distinct values in two clusters. The first runs from 2131165351 to 2131165355. The
     * second covers every number from 2131166702 to 2131166716.
     */
    public static final class DimenIds {
        public static final int dimenId01 = 2131166708;
        public static final int dimenId02 = 2131165351;
        public static final int dimenId03 = 2131166712;
        public static final int dimenId04 = 2131166702;
        public static final int dimenId05 = 2131166703;
        public static final int dimenId06 = 2131165354;
        public static final int dimenId07 = 2131166710;
        public static final int dimenId08 = 2131165353;
        public static final int dimenId09 = 2131166709;
        public static final int dimenId10 = 2131166716;
        public static final int dimenId11 = 2131165355;
        public static final int dimenId12 = 2131166711;
        public static final int dimenId13 = 2131165352;
        public static final int dimenId14 = 2131166707;
        public static final int dimenId15 = 2131166706;
        public static final int dimenId16 = 2131166704;
        public static final int dimenId17 = 2131166713;
        public static final int dimenId18 = 2131166714;
        public static final int dimenId19 = 2131166715;
        public static final int dimenId20 = 2131166705;
    }

    /**
     * Twelve distinct values between 2131231873 and 2131231885, declared out of numeric order.
     */
    public static final class DrawableIds {
        public static final int drawableId01 = 2131231885;
        public static final int drawableId02 = 2131231873;
        public static final int drawableId03 = 2131231878;
        public static final int drawableId04 = 2131231879;
        public static final int drawableId05 = 2131231876;
        public static final int drawableId06 = 2131231875;
        public static final int drawableId07 = 2131231877;
        public static final int drawableId08 = 2131231874;
        public static final int drawableId09 = 2131231884;
        public static final int drawableId10 = 2131231883;
        public static final int drawableId11 = 2131231880;
        public static final int drawableId12 = 2131231882;
    }

    /**
     * Thirty values spread from 2131427391 to 2131429142 with no number repeated, so each value
     * maps back to one name.
     */
    public static final class StringIds {
        public static final int stringId01 = 2131428006;
        public static final int stringId02 = 2131427391;
        public static final int stringId03 = 2131428156;
        public static final int stringId04 = 2131427416;
        public static final int stringId05 = 2131427467;
        public static final int stringId06 = 2131427409;
        public static final int stringId07 = 2131428116;
        public static final int stringId08 = 2131428840;
        public static final int stringId09 = 2131427405;
        public static final int stringId10 = 2131428114;
        public static final int stringId11 = 2131428648;
        public static final int stringId12 = 2131428652;
        public static final int stringId13 = 2131428986;
        public static final int stringId14 = 2131427415;
        public static final int stringId15 = 2131428146;
        public static final int stringId16 = 2131427403;
        public static final int stringId17 = 2131427848;
        public static final int stringId18 = 2131428650;
        public static final int stringId19 = 2131429142;
        public static final int stringId20 = 2131427662;
        public static final int stringId21 = 2131429032;
        public static final int stringId22 = 2131427494;
        public static final int stringId23 = 2131428839;
        public static final int stringId24 = 2131428651;
        public static final int stringId25 = 2131428256;
        public static final int stringId26 = 2131429141;
        public static final int stringId27 = 2131429030;
        public static final int stringId28 = 2131428257;
        public static final int stringId29 = 2131428530;
        public static final int stringId30 = 2131427615;
    }

    public static final class StyleIds {
        public static final int styleId01 = 2131492868;
        public static final int styleId02 = 2131492985;
        public static final int styleId03 = 2131492878;
    }

    /**
     * Fifteen values covering every number from 2131624403 to 2131624417 exactly once.
     */
    public static final class IdIds {
        public static final int idId01 = 2131624414;
        public static final int idId02 = 2131624403;
        public static final int idId03 = 2131624408;
        public static final int idId04 = 2131624409;
        public static final int idId05 = 2131624406;
        public static final int idId06 = 2131624416;
        public static final int idId07 = 2131624405;
        public static final int idId08 = 2131624415;
        public static final int idId09 = 2131624407;
        public static final int idId10 = 2131624417;
        public static final int idId11 = 2131624404;
        public static final int idId12 = 2131624413;
        public static final int idId13 = 2131624412;
        public static final int idId14 = 2131624410;
        public static final int idId15 = 2131624411;
    }

    public static final class BoolIds {
        public static final int boolId01 = 2131951921;
        public static final int boolId02 = 2131953083;
    }

    /**
     * Ten consecutive values from 2132017712 to 2132017721, plus two more, 2132018155 and
     * 2132018156.
     */
    public static final class ArrayIds {
        public static final int arrayId01 = 2132018156;
        public static final int arrayId02 = 2132017712;
        public static final int arrayId03 = 2132017717;
        public static final int arrayId04 = 2132017718;
        public static final int arrayId05 = 2132017715;
        public static final int arrayId06 = 2132017714;
        public static final int arrayId07 = 2132017716;
        public static final int arrayId08 = 2132017713;
        public static final int arrayId09 = 2132018155;
        public static final int arrayId10 = 2132017721;
        public static final int arrayId11 = 2132017719;
        public static final int arrayId12 = 2132017720;
    }

    /**
     * The scalar fields are small positions from 0 to 9, and several repeat (styleable02 and
     * styleable04 are both 5, styleable12 and styleable13 both 0), so a value does not identify
     * one constant. Values 0 to 7 are valid positions in both arrays below; 8 and 9 fit only
     * styleableArray02, which has ten entries.
     */
    public static final class StyleableIds {
        public static final int styleable01 = 1;
        public static final int styleable02 = 5;
        public static final int styleable03 = 4;
        public static final int styleable04 = 5;
        public static final int styleable05 = 2;
        public static final int styleable06 = 3;
        public static final int styleable07 = 1;
        public static final int styleable08 = 2;
        public static final int styleable09 = 9;
        public static final int styleable10 = 3;
        public static final int styleable11 = 4;
        public static final int styleable12 = 0;
        public static final int styleable13 = 0;
        public static final int styleable14 = 6;
        public static final int styleable15 = 6;
        public static final int styleable16 = 7;
        public static final int styleable17 = 8;
        public static final int styleable18 = 7;
        /**
         * Eight entries in ascending order, counted from position 0, so reordering them would
         * change which entry any position value selects. Six entries match AttrIds constants; for
         * example, position 0 holds the value of attrId07.
         */
        public static final int[] styleableArray01 = {2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268};
        /**
         * Ten entries, also ascending: five small values first, then larger ones, four of which
         * match AttrIds (position 5 holds attrId01's value). Unlike the scalar constants, arrays
         * are not copied into callers at compile time, so readers use this object at run time.
         */
        public static final int[] styleableArray02 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969259, 2130969269, 2130969270, 2130969271, 2130970309};
    }
}
