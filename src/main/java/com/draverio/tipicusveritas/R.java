package com.draverio.tipicusveritas;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int seek_bar_background = 0x7f010000;
        public static final int seek_bar_progress = 0x7f010001;
        public static final int seek_bar_secondary_progress = 0x7f010002;
    }

    public static final class drawable {
        private drawable() {}

        public static final int edittext_rounded_border = 0x7f030000;
        public static final int ic_menu_help = 0x7f030001;
        public static final int ic_menu_settings = 0x7f030002;
        public static final int seek_bar = 0x7f030003;
        public static final int seek_thumb = 0x7f030004;
    }

    public static final class dimen {
        private dimen() {}

        public static final int seek_bar_thickness = 0x7f020000;
        public static final int seek_bar_thumb_size = 0x7f020001;
    }

    public static final class id {
        private id() {}

        public static final int etAmount = 0x7f040000;
        public static final int etExclusion = 0x7f040001;
        public static final int idHelp = 0x7f040002;
        public static final int idSettings = 0x7f040003;
        public static final int loExclusion = 0x7f040004;
        public static final int loOverlay = 0x7f040005;
        public static final int loPerHeadSubTotal = 0x7f040006;
        public static final int loPerHeadTax = 0x7f040007;
        public static final int loPerHeadTip = 0x7f040008;
        public static final int loPerHeadTotal = 0x7f040009;
        public static final int seekBarSplit = 0x7f04000a;
        public static final int seekBarTipPercent = 0x7f04000b;
        public static final int tvAmount = 0x7f04000c;
        public static final int tvExclusion = 0x7f04000d;
        public static final int tvExclusionTotal = 0x7f04000e;
        public static final int tvExclusionTotalValue = 0x7f04000f;
        public static final int tvPerHeadSubTotalValue = 0x7f040010;
        public static final int tvPerHeadTaxValue = 0x7f040011;
        public static final int tvPerHeadTipValue = 0x7f040012;
        public static final int tvPerHeadTotalValue = 0x7f040013;
        public static final int tvSplit = 0x7f040014;
        public static final int tvSubTotal = 0x7f040015;
        public static final int tvSubTotalValue = 0x7f040016;
        public static final int tvTipPercent = 0x7f040017;
        public static final int tvTotalTax = 0x7f040018;
        public static final int tvTotalTaxValue = 0x7f040019;
        public static final int tvTotalTip = 0x7f04001a;
        public static final int tvTotalTipAndTax = 0x7f04001b;
        public static final int tvTotalTipAndTaxValue = 0x7f04001c;
        public static final int tvTotalTipValue = 0x7f04001d;
        public static final int webView = 0x7f04001e;
    }

    public static final class layout {
        private layout() {}

        public static final int main = 0x7f050000;
        public static final int webview = 0x7f050001;
    }

    public static final class menu {
        private menu() {}

        public static final int help_and_settings_menu = 0x7f060000;
        public static final int help_menu = 0x7f060001;
        public static final int settings_menu = 0x7f060002;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 0x7f070000;
        public static final int ic_launcher_background = 0x7f070001;
        public static final int ic_launcher_foreground = 0x7f070002;
    }

    public static final class string {
        private string() {}

        public static final int Amount = 0x7f080000;
        public static final int BigBrace = 0x7f080001;
        public static final int BigBraceText = 0x7f080002;
        public static final int CurrencyFormat = 0x7f080003;
        public static final int Exclusion = 0x7f080004;
        public static final int ExclusionTooLarge = 0x7f080005;
        public static final int ExclusionTotal = 0x7f080006;
        public static final int ExclusionTotalNoTip = 0x7f080007;
        public static final int ExclusionsEnabled = 0x7f080008;
        public static final int ExclusionsSummary = 0x7f080009;
        public static final int GST = 0x7f08000a;
        public static final int GrandTotalTaxNoTip = 0x7f08000b;
        public static final int GrandTotalTipAndTax = 0x7f08000c;
        public static final int PST = 0x7f08000d;
        public static final int ParsingError = 0x7f08000e;
        public static final int PerHeadSubTotal = 0x7f08000f;
        public static final int PerHeadTax = 0x7f080010;
        public static final int PerHeadTip = 0x7f080011;
        public static final int PerHeadTotal = 0x7f080012;
        public static final int Settings = 0x7f080013;
        public static final int SplitFormat = 0x7f080014;
        public static final int SubTotal = 0x7f080015;
        public static final int TaxFormatHint = 0x7f080016;
        public static final int Tax_Rates = 0x7f080017;
        public static final int TipPercentFormat = 0x7f080018;
        public static final int TotalTaxFormat = 0x7f080019;
        public static final int TotalTipFormat = 0x7f08001a;
        public static final int UnSplit = 0x7f08001b;
        public static final int app_name = 0x7f08001c;
        public static final int helpURL = 0x7f08001d;
        public static final int menuHelp = 0x7f08001e;
        public static final int menuSettings = 0x7f08001f;
    }

    public static final class xml {
        private xml() {}

        public static final int preference_items = 0x7f090000;
    }
}
