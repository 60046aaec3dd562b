/*
 * Holds fixed integer identifiers as public static final int constants, sorted into nested holder
 * classes that each cover their own numeric ranges, plus one int array with index constants into
 * it. Nothing here runs logic or needs a call order: other code reads the fields by name, and
 * because every int field is initialised from a literal, it is a compile-time constant that javac
 * copies into each class that reads it. The array group is the one place where fields depend on
 * each other: its index constants pick positions in its array, and three of those positions hold
 * values equal to constants in the first group.
 */
package unnamed;

/**
 * Resource identifiers, grouped by resource type.
 */
public final class ResourceIds3 {

    /**
     * Nineteen constants with no shared values: seventeen fill the run 2130969663 through
     * 2130969679 with no gaps, and id02 and id12 sit apart at 2130969193 and 2130969194. Field
     * suffixes do not follow value order, so id08 holds the smallest value of the run and id18 the
     * largest; any code that walks these fields must go by name, not by assumed numeric order.
     */
    public final static class IdGroupAttrs {
        /**
         * Because this is a compile-time constant, a caller compiled against the old value keeps
         * that old value until the caller itself is recompiled; the same holds for every int field
         * in this file.
         */
        public static final int id01 = 2130969672;
        /**
         * This value also appears as values[2] in IdGroupStyleable, where res002 reads it;
         * changing one without the other breaks that match.
         */
        public static final int id02 = 2130969193;
        public static final int id03 = 2130969676;
        /**
         * Equal to values[4] in IdGroupStyleable, the slot that res001 selects.
         */
        public static final int id04 = 2130969666;
        public static final int id05 = 2130969667;
        public static final int id06 = 2130969664;
        public static final int id07 = 2130969674;
        public static final int id08 = 2130969663;
        public static final int id09 = 2130969673;
        public static final int id10 = 2130969665;
        public static final int id11 = 2130969675;
        /**
         * Equal to values[3] in IdGroupStyleable, the slot that res004 selects; together with id02
         * it forms the pair outside this group's main run.
         */
        public static final int id12 = 2130969194;
        public static final int id13 = 2130969671;
        public static final int id14 = 2130969670;
        public static final int id15 = 2130969668;
        public static final int id16 = 2130969677;
        public static final int id17 = 2130969678;
        public static final int id18 = 2130969679;
        public static final int id19 = 2130969669;
    }

    /**
     * Holds one constant, 2131034118, whose value matches no other field in this file and lies
     * outside every other group's range.
     */
    public final static class IdGroupSingle {
        public static final int id01 = 2131034118;
    }

    /**
     * Seventeen constants that cover 2131100524 through 2131100540 exactly once each, so the set
     * has no gaps and no duplicates; a new field with a value inside that run would repeat an
     * existing one.
     */
    public final static class IdGroupColors {
        /**
         * id01 is not the lowest value here: id02 at 2131100524 is, and id16 at 2131100540 is the
         * highest.
         */
        public static final int id01 = 2131100535;
        public static final int id02 = 2131100524;
        public static final int id03 = 2131100539;
        public static final int id04 = 2131100529;
        public static final int id05 = 2131100530;
        public static final int id06 = 2131100527;
        public static final int id07 = 2131100537;
        public static final int id08 = 2131100526;
        public static final int id09 = 2131100536;
        public static final int id10 = 2131100528;
        public static final int id11 = 2131100538;
        public static final int id12 = 2131100525;
        public static final int id13 = 2131100534;
        public static final int id14 = 2131100533;
        public static final int id15 = 2131100531;
        public static final int id16 = 2131100540;
        public static final int id17 = 2131100532;
    }

    /**
     * Twenty distinct constants spread over 2131166477 through 2131166500, with only the four
     * values 2131166481 to 2131166484 unused; from this group onward the fields are named with a
     * res prefix and three digits.
     */
    public final static class IdGroupDimens {
        public static final int res001 = 2131166492;
        public static final int res002 = 2131166477;
        public static final int res003 = 2131166496;
        public static final int res004 = 2131166486;
        public static final int res005 = 2131166487;
        public static final int res006 = 2131166480;
        public static final int res007 = 2131166494;
        public static final int res008 = 2131166479;
        public static final int res009 = 2131166493;
        /**
         * res010 holds the largest value of the group, 2131166500, and res002 the smallest,
         * 2131166477.
         */
        public static final int res010 = 2131166500;
        public static final int res011 = 2131166485;
        public static final int res012 = 2131166495;
        public static final int res013 = 2131166478;
        public static final int res014 = 2131166491;
        public static final int res015 = 2131166490;
        public static final int res016 = 2131166488;
        public static final int res017 = 2131166497;
        public static final int res018 = 2131166498;
        public static final int res019 = 2131166499;
        public static final int res020 = 2131166489;
    }

    /**
     * Sixty-two distinct constants: sixty-one fill 2131428546 through 2131428606 with no gaps, and
     * res055 alone sits at 2131429458, which is 852 above the top of that run.
     */
    public final static class IdGroupIds {
        public static final int res001 = 2131428557;
        public static final int res002 = 2131428577;
        /**
         * res003 holds 2131428546, the low end of the run, and res016 holds 2131428606, the high
         * end.
         */
        public static final int res003 = 2131428546;
        public static final int res004 = 2131428601;
        public static final int res005 = 2131428578;
        public static final int res006 = 2131428595;
        public static final int res007 = 2131428592;
        public static final int res008 = 2131428600;
        public static final int res009 = 2131428561;
        public static final int res010 = 2131428585;
        public static final int res011 = 2131428551;
        public static final int res012 = 2131428581;
        public static final int res013 = 2131428580;
        public static final int res014 = 2131428552;
        public static final int res015 = 2131428549;
        public static final int res016 = 2131428606;
        public static final int res017 = 2131428559;
        public static final int res018 = 2131428570;
        public static final int res019 = 2131428548;
        public static final int res020 = 2131428587;
        public static final int res021 = 2131428558;
        public static final int res022 = 2131428565;
        public static final int res023 = 2131428596;
        public static final int res024 = 2131428586;
        public static final int res025 = 2131428568;
        public static final int res026 = 2131428571;
        public static final int res027 = 2131428589;
        public static final int res028 = 2131428591;
        public static final int res029 = 2131428590;
        public static final int res030 = 2131428602;
        public static final int res031 = 2131428604;
        public static final int res032 = 2131428550;
        public static final int res033 = 2131428605;
        public static final int res034 = 2131428560;
        public static final int res035 = 2131428547;
        public static final int res036 = 2131428582;
        public static final int res037 = 2131428603;
        public static final int res038 = 2131428556;
        public static final int res039 = 2131428593;
        public static final int res040 = 2131428566;
        public static final int res041 = 2131428575;
        public static final int res042 = 2131428555;
        public static final int res043 = 2131428573;
        public static final int res044 = 2131428599;
        public static final int res045 = 2131428553;
        public static final int res046 = 2131428569;
        public static final int res047 = 2131428583;
        public static final int res048 = 2131428597;
        public static final int res049 = 2131428567;
        public static final int res050 = 2131428562;
        public static final int res051 = 2131428594;
        public static final int res052 = 2131428574;
        public static final int res053 = 2131428584;
        public static final int res054 = 2131428572;
        /**
         * Lies outside the run the other sixty-one fields share, so any range check built from the
         * low and high ends of that run would not cover it.
         */
        public static final int res055 = 2131429458;
        public static final int res056 = 2131428563;
        public static final int res057 = 2131428564;
        public static final int res058 = 2131428554;
        public static final int res059 = 2131428588;
        public static final int res060 = 2131428579;
        public static final int res061 = 2131428576;
        public static final int res062 = 2131428598;
    }

    /**
     * Five constants filling 2131492949 through 2131492953 once each, out of declaration order:
     * res001 is 2131492949, res005 is 2131492950, res003 is 2131492951, res002 is 2131492952 and
     * res004 is 2131492953.
     */
    public final static class IdGroupIntegers {
        public static final int res001 = 2131492949;
        public static final int res002 = 2131492952;
        public static final int res003 = 2131492951;
        public static final int res004 = 2131492953;
        public static final int res005 = 2131492950;
    }

    /**
     * Two consecutive values, 2131558414 and 2131558415; apart from the one-field group, this is
     * the only group whose fields are declared in ascending value order.
     */
    public final static class IdGroupInterpolators {
        public static final int res001 = 2131558414;
        public static final int res002 = 2131558415;
    }

    /**
     * Fifteen constants that cover 2131624351 through 2131624365 exactly once, so the group is
     * contiguous with no duplicates; res002 holds the lowest value and res010 the highest.
     */
    public final static class IdGroupLayouts {
        public static final int res001 = 2131624362;
        public static final int res002 = 2131624351;
        public static final int res003 = 2131624356;
        public static final int res004 = 2131624357;
        public static final int res005 = 2131624354;
        public static final int res006 = 2131624364;
        public static final int res007 = 2131624353;
        public static final int res008 = 2131624363;
        public static final int res009 = 2131624355;
        public static final int res010 = 2131624365;
        public static final int res011 = 2131624352;
        public static final int res012 = 2131624361;
        public static final int res013 = 2131624360;
        public static final int res014 = 2131624358;
        public static final int res015 = 2131624359;
    }

    /**
     * Thirty-five distinct constants: thirty-four fill 2131952496 through 2131952529 with no gaps,
     * and res003 alone holds 2131952283, which is 213 below the start of that run.
     */
    public final static class IdGroupStrings {
        public static final int res001 = 2131952506;
        public static final int res002 = 2131952526;
        /**
         * The one field in this group outside the main run; code that assumes the string constants
         * form a single block must treat it separately.
         */
        public static final int res003 = 2131952283;
        public static final int res004 = 2131952527;
        public static final int res005 = 2131952510;
        public static final int res006 = 2131952500;
        public static final int res007 = 2131952529;
        public static final int res008 = 2131952501;
        public static final int res009 = 2131952498;
        public static final int res010 = 2131952508;
        public static final int res011 = 2131952519;
        public static final int res012 = 2131952497;
        public static final int res013 = 2131952507;
        public static final int res014 = 2131952514;
        public static final int res015 = 2131952517;
        public static final int res016 = 2131952520;
        public static final int res017 = 2131952499;
        public static final int res018 = 2131952509;
        public static final int res019 = 2131952496;
        public static final int res020 = 2131952505;
        public static final int res021 = 2131952515;
        public static final int res022 = 2131952524;
        public static final int res023 = 2131952504;
        public static final int res024 = 2131952522;
        public static final int res025 = 2131952502;
        public static final int res026 = 2131952518;
        public static final int res027 = 2131952516;
        public static final int res028 = 2131952511;
        public static final int res029 = 2131952523;
        public static final int res030 = 2131952521;
        public static final int res031 = 2131952512;
        public static final int res032 = 2131952513;
        public static final int res033 = 2131952503;
        public static final int res034 = 2131952528;
        public static final int res035 = 2131952525;
    }

    /**
     * Seventeen distinct constants in four separate runs: nine fill 2132017812 through 2132017820,
     * four fill 2132017958 through 2132017961, and two pairs hold 2132018078 with 2132018079 and
     * 2132018553 with 2132018554.
     */
    public final static class IdGroupStyles {
        public static final int res001 = 2132017958;
        public static final int res002 = 2132017812;
        public static final int res003 = 2132018553;
        public static final int res004 = 2132017817;
        public static final int res005 = 2132017818;
        public static final int res006 = 2132017815;
        public static final int res007 = 2132017961;
        public static final int res008 = 2132017814;
        public static final int res009 = 2132017959;
        public static final int res010 = 2132017816;
        public static final int res011 = 2132017960;
        public static final int res012 = 2132017813;
        /**
         * res013 and res014 hold that first pair in reverse, 2132018079 and 2132018078, so suffix
         * order and value order disagree even within a pair.
         */
        public static final int res013 = 2132018079;
        public static final int res014 = 2132018078;
        public static final int res015 = 2132017819;
        public static final int res016 = 2132018554;
        public static final int res017 = 2132017820;
    }

    /**
     * Unlike every other group, the int fields here are not identifiers but positions in the array
     * values. Each index from 0 to 4 is used exactly once, so every slot of the five-element array
     * has one named index, and any index outside 0 to 4 would make an array read throw
     * ArrayIndexOutOfBoundsException.
     */
    public final static class IdGroupStyleable {
        /**
         * Entries are in ascending order, and the last three equal IdGroupAttrs.id02, id12 and
         * id04; the first two match no constant in this file. Because the index fields below
         * encode positions, inserting, removing or reordering an entry shifts positions and means
         * renumbering those fields. An array is not a compile-time constant, so this one is not
         * copied into callers; readers get this array object at run time.
         */
        public static final int[] values = new int[]{16843071, 16843072, 2130969193, 2130969194, 2130969666};
        /**
         * Index 4 selects the last slot, values[4] = 2130969666, the same value as
         * IdGroupAttrs.id04.
         */
        public static final int res001 = 4;
        /**
         * Index 2 selects values[2] = 2130969193, the same value as IdGroupAttrs.id02.
         */
        public static final int res002 = 2;
        /**
         * Index 1 selects values[1] = 16843072, one of the two entries with no matching constant
         * in this file.
         */
        public static final int res003 = 1;
        /**
         * Index 3 selects values[3] = 2130969194, the same value as IdGroupAttrs.id12.
         */
        public static final int res004 = 3;
        /**
         * Index 0 selects values[0] = 16843071, the smallest entry in the array.
         */
        public static final int res005 = 0;
    }

    /**
     * Two hundred thirteen constants whose values range from 2131231248 to 2131231779 but fall
     * into separate clusters with gaps between them; for example nothing here lies between
     * 2131231249 and 2131231281. Values are listed in no numeric order, so finding a field by
     * value means searching the whole group.
     */
    public final static class IdGroupLarge {
        public static final int res001 = 2131231491;
        public static final int res002 = 2131231317;
        public static final int res003 = 2131231337;
        /**
         * res004 holds 2131231248, the lowest value in the group, and res126 holds the next one,
         * 2131231249.
         */
        public static final int res004 = 2131231248;
        public static final int res005 = 2131231397;
        public static final int res006 = 2131231453;
        public static final int res007 = 2131231474;
        public static final int res008 = 2131231338;
        public static final int res009 = 2131231449;
        public static final int res010 = 2131231428;
        public static final int res011 = 2131231759;
        public static final int res012 = 2131231767;
        public static final int res013 = 2131231391;
        public static final int res014 = 2131231465;
        public static final int res015 = 2131231627;
        public static final int res016 = 2131231405;
        public static final int res017 = 2131231624;
        public static final int res018 = 2131231511;
        public static final int res019 = 2131231488;
        public static final int res020 = 2131231480;
        public static final int res021 = 2131231773;
        public static final int res022 = 2131231452;
        public static final int res023 = 2131231388;
        public static final int res024 = 2131231411;
        public static final int res025 = 2131231396;
        public static final int res026 = 2131231413;
        public static final int res027 = 2131231321;
        public static final int res028 = 2131231494;
        public static final int res029 = 2131231500;
        public static final int res030 = 2131231515;
        public static final int res031 = 2131231425;
        public static final int res032 = 2131231487;
        public static final int res033 = 2131231368;
        public static final int res034 = 2131231493;
        public static final int res035 = 2131231778;
        public static final int res036 = 2131231461;
        public static final int res037 = 2131231769;
        public static final int res038 = 2131231482;
        public static final int res039 = 2131231436;
        public static final int res040 = 2131231760;
        public static final int res041 = 2131231504;
        public static final int res042 = 2131231463;
        public static final int res043 = 2131231468;
        public static final int res044 = 2131231311;
        public static final int res045 = 2131231341;
        public static final int res046 = 2131231502;
        public static final int res047 = 2131231633;
        public static final int res048 = 2131231340;
        public static final int res049 = 2131231507;
        public static final int res050 = 2131231422;
        public static final int res051 = 2131231757;
        public static final int res052 = 2131231443;
        public static final int res053 = 2131231435;
        public static final int res054 = 2131231312;
        public static final int res055 = 2131231295;
        public static final int res056 = 2131231770;
        public static final int res057 = 2131231454;
        public static final int res058 = 2131231416;
        public static final int res059 = 2131231434;
        public static final int res060 = 2131231771;
        public static final int res061 = 2131231402;
        public static final int res062 = 2131231319;
        public static final int res063 = 2131231464;
        public static final int res064 = 2131231330;
        public static final int res065 = 2131231512;
        public static final int res066 = 2131231476;
        public static final int res067 = 2131231470;
        public static final int res068 = 2131231775;
        /**
         * res069 at 2131231281 has no neighbour one above or one below it in this group, unlike
         * the pairs around it such as res055 and res110 at 2131231295 and 2131231296.
         */
        public static final int res069 = 2131231281;
        public static final int res070 = 2131231460;
        public static final int res071 = 2131231370;
        public static final int res072 = 2131231481;
        public static final int res073 = 2131231318;
        /**
         * Part of the highest cluster, which runs from 2131231750 held by res208 up to the group
         * maximum.
         */
        public static final int res074 = 2131231752;
        public static final int res075 = 2131231420;
        public static final int res076 = 2131231473;
        public static final int res077 = 2131231499;
        public static final int res078 = 2131231404;
        public static final int res079 = 2131231325;
        public static final int res080 = 2131231751;
        public static final int res081 = 2131231415;
        public static final int res082 = 2131231479;
        public static final int res083 = 2131231514;
        public static final int res084 = 2131231392;
        public static final int res085 = 2131231369;
        public static final int res086 = 2131231447;
        public static final int res087 = 2131231457;
        public static final int res088 = 2131231328;
        public static final int res089 = 2131231424;
        public static final int res090 = 2131231331;
        public static final int res091 = 2131231508;
        public static final int res092 = 2131231414;
        public static final int res093 = 2131231471;
        public static final int res094 = 2131231477;
        public static final int res095 = 2131231385;
        public static final int res096 = 2131231496;
        public static final int res097 = 2131231762;
        public static final int res098 = 2131231408;
        public static final int res099 = 2131231387;
        public static final int res100 = 2131231386;
        public static final int res101 = 2131231451;
        public static final int res102 = 2131231513;
        public static final int res103 = 2131231466;
        public static final int res104 = 2131231467;
        public static final int res105 = 2131231398;
        public static final int res106 = 2131231761;
        public static final int res107 = 2131231400;
        public static final int res108 = 2131231438;
        public static final int res109 = 2131231486;
        public static final int res110 = 2131231296;
        public static final int res111 = 2131231755;
        public static final int res112 = 2131231455;
        public static final int res113 = 2131231776;
        public static final int res114 = 2131231492;
        public static final int res115 = 2131231401;
        public static final int res116 = 2131231432;
        public static final int res117 = 2131231442;
        public static final int res118 = 2131231497;
        public static final int res119 = 2131231441;
        public static final int res120 = 2131231475;
        public static final int res121 = 2131231763;
        public static final int res122 = 2131231753;
        public static final int res123 = 2131231320;
        public static final int res124 = 2131231427;
        public static final int res125 = 2131231484;
        public static final int res126 = 2131231249;
        public static final int res127 = 2131231439;
        public static final int res128 = 2131231412;
        public static final int res129 = 2131231409;
        public static final int res130 = 2131231342;
        public static final int res131 = 2131231399;
        public static final int res132 = 2131231450;
        public static final int res133 = 2131231501;
        public static final int res134 = 2131231421;
        /**
         * res135 holds 2131231779, the highest value in the group, with res035 at 2131231778 just
         * below it.
         */
        public static final int res135 = 2131231779;
        public static final int res136 = 2131231406;
        public static final int res137 = 2131231765;
        public static final int res138 = 2131231316;
        public static final int res139 = 2131231389;
        public static final int res140 = 2131231444;
        public static final int res141 = 2131231419;
        public static final int res142 = 2131231764;
        public static final int res143 = 2131231483;
        public static final int res144 = 2131231326;
        public static final int res145 = 2131231768;
        public static final int res146 = 2131231429;
        public static final int res147 = 2131231335;
        public static final int res148 = 2131231315;
        public static final int res149 = 2131231632;
        public static final int res150 = 2131231333;
        public static final int res151 = 2131231410;
        public static final int res152 = 2131231395;
        public static final int res153 = 2131231756;
        public static final int res154 = 2131231313;
        public static final int res155 = 2131231433;
        public static final int res156 = 2131231329;
        public static final int res157 = 2131231505;
        public static final int res158 = 2131231446;
        public static final int res159 = 2131231629;
        public static final int res160 = 2131231445;
        public static final int res161 = 2131231417;
        public static final int res162 = 2131231489;
        public static final int res163 = 2131231777;
        public static final int res164 = 2131231456;
        public static final int res165 = 2131231366;
        public static final int res166 = 2131231431;
        public static final int res167 = 2131231393;
        public static final int res168 = 2131231503;
        public static final int res169 = 2131231327;
        public static final int res170 = 2131231630;
        public static final int res171 = 2131231407;
        public static final int res172 = 2131231495;
        public static final int res173 = 2131231754;
        public static final int res174 = 2131231322;
        public static final int res175 = 2131231440;
        public static final int res176 = 2131231390;
        public static final int res177 = 2131231430;
        public static final int res178 = 2131231334;
        public static final int res179 = 2131231628;
        public static final int res180 = 2131231766;
        public static final int res181 = 2131231367;
        public static final int res182 = 2131231418;
        public static final int res183 = 2131231478;
        public static final int res184 = 2131231332;
        public static final int res185 = 2131231459;
        public static final int res186 = 2131231758;
        public static final int res187 = 2131231509;
        public static final int res188 = 2131231403;
        public static final int res189 = 2131231506;
        public static final int res190 = 2131231448;
        public static final int res191 = 2131231485;
        public static final int res192 = 2131231323;
        public static final int res193 = 2131231426;
        public static final int res194 = 2131231462;
        public static final int res195 = 2131231772;
        public static final int res196 = 2131231324;
        public static final int res197 = 2131231498;
        public static final int res198 = 2131231314;
        public static final int res199 = 2131231423;
        public static final int res200 = 2131231458;
        public static final int res201 = 2131231371;
        public static final int res202 = 2131231774;
        public static final int res203 = 2131231469;
        public static final int res204 = 2131231339;
        public static final int res205 = 2131231336;
        public static final int res206 = 2131231510;
        public static final int res207 = 2131231490;
        public static final int res208 = 2131231750;
        public static final int res209 = 2131231472;
        public static final int res210 = 2131231437;
        public static final int res211 = 2131231634;
        public static final int res212 = 2131231394;
        /**
         * The last field sits in a cluster that spans 2131231624 to 2131231634, shared with fields
         * such as res017, res047 and res211 far apart in declaration order.
         */
        public static final int res213 = 2131231631;
    }
}
