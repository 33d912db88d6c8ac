package de.torvivex.horoskop;

public final class R {
	public static final class anim {
		public static final int rotate_indefinitely = 0x7f040000;
	}
	public static final class attr {
	}
	public static final class drawable {
		public static final int background = 0x7f020000;
		public static final int background_middle = 0x7f020001;
		public static final int background_top = 0x7f020002;
		public static final int fische = 0x7f020003;
		public static final int geld = 0x7f020004;
		public static final int gesundheit = 0x7f020005;
		public static final int icon = 0x7f020006;
		public static final int jungfrau = 0x7f020007;
		public static final int krebs = 0x7f020008;
		public static final int liebe = 0x7f020009;
		public static final int loewe = 0x7f02000a;
		public static final int schuetze = 0x7f02000b;
		public static final int skorpion = 0x7f02000c;
		public static final int steinbock = 0x7f02000d;
		public static final int stier = 0x7f02000e;
		public static final int waage = 0x7f02000f;
		public static final int wassermann = 0x7f020010;
		public static final int wheel_bg = 0x7f020011;
		public static final int wheel_val = 0x7f020012;
		public static final int widder = 0x7f020013;
		public static final int zwillinge = 0x7f020014;
	}
	public static final class id {
		public static final int btnShowHoroskop = 0x7f060012;
		public static final int ivBackground = 0x7f06000c;
		public static final int ivHealth = 0x7f060009;
		public static final int ivJob = 0x7f060007;
		public static final int ivLove = 0x7f060005;
		public static final int ivZodiac = 0x7f060001;
		public static final int llAdView = 0x7f06000e;
		public static final int llBottom = 0x7f060004;
		public static final int llTop = 0x7f060000;
		public static final int tvDate = 0x7f060003;
		public static final int tvHealth = 0x7f06000a;
		public static final int tvJob = 0x7f060008;
		public static final int tvLove = 0x7f060006;
		public static final int tvText = 0x7f06000b;
		public static final int tvYourHoroskop = 0x7f060002;
		public static final int vfMain = 0x7f06000d;
		public static final int wvDayPicker = 0x7f06000f;
		public static final int wvMonthPicker = 0x7f060010;
		public static final int wvYearPicker = 0x7f060011;
	}
	public static final class layout {
		public static final int horoskop = 0x7f030000;
		public static final int main = 0x7f030001;
		public static final int timeselect = 0x7f030002;
	}
	public static final class string {
		public static final int admoburl = 0x7f050001;
		public static final int app_name = 0x7f050000;
		public static final int db_name = 0x7f050003;
		public static final int db_path = 0x7f050002;
		public static final int fallback_localization = 0x7f050004;
	}
}
