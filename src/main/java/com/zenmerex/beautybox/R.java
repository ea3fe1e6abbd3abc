package com.zenmerex.beautybox;

public final class R {
    public static final class array {
        public static final int menu_information=0x7f040000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_action_new=0x7f020000;
        public static final int ic_action_search=0x7f020001;
        public static final int ic_action_sort_by_size=0x7f020002;
        public static final int ic_action_undo=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int ic_meteor_camera=0x7f020005;
        public static final int ic_meteor_del=0x7f020006;
        public static final int ic_meteor_edit=0x7f020007;
        public static final int ic_meteor_gallery=0x7f020008;
        public static final int ic_meteor_open=0x7f020009;
        public static final int ic_meteor_submit=0x7f02000a;
        public static final int icon_temp=0x7f02000b;
    }
    public static final class id {
        public static final int bottomtext=0x7f080033;
        public static final int buttonInsertItem=0x7f080019;
        public static final int buttonModify_itemView=0x7f08002e;
        public static final int buttonOpened_itemView=0x7f08002c;
        public static final int buttonUsingComplete_itemView=0x7f08002d;
        public static final int button_itemEdit_selectImageFromCamera=0x7f08000a;
        public static final int button_itemEdit_selectImageFromGallery=0x7f08000b;
        public static final int editTextComments=0x7f080017;
        public static final int editTextExpiryDate=0x7f08000f;
        public static final int editTextManufacture=0x7f080004;
        public static final int editTextManufacturedDate=0x7f08000d;
        public static final int editTextName=0x7f080006;
        public static final int editTextOpeningDate=0x7f080012;
        public static final int editTextPeriodAfterOpening=0x7f080014;
        public static final int gridView_iconSelection=0x7f080031;
        public static final int imageButton_itemEdit_back=0x7f080001;
        public static final int imageButton_itemView_back=0x7f08002f;
        public static final int imageTAIL=0x7f080018;
        public static final int imageViewHeader=0x7f080000;
        public static final int imageViewHeader_itemView=0x7f08001a;
        public static final int imageViewTail_itemView=0x7f08002b;
        public static final int imageView_item2_DDay=0x7f08003a;
        public static final int imageView_item2_thumbNail=0x7f080034;
        public static final int imageView_itemEdit_image=0x7f080008;
        public static final int imageView_itemView_image=0x7f080024;
        public static final int linearLayout1=0x7f080039;
        public static final int manufactureddatetext=0x7f080037;
        public static final int menu_information=0x7f08003c;
        public static final int nametext=0x7f080036;
        public static final int openeddatetext=0x7f080038;
        public static final int scrollView1=0x7f080002;
        public static final int tableRow1=0x7f08001b;
        public static final int tableRow10=0x7f080023;
        public static final int tableRow2=0x7f08001d;
        public static final int tableRow3=0x7f08001f;
        public static final int tableRow4=0x7f080021;
        public static final int textView1=0x7f080030;
        public static final int textView_item2_leftDays=0x7f08003b;
        public static final int textView_itemView_Manufacture=0x7f08001e;
        public static final int textView_itemView_Name=0x7f080022;
        public static final int textView_itemView_PAO=0x7f080028;
        public static final int textView_itemView_comment=0x7f08002a;
        public static final int textView_itemView_expiry=0x7f080026;
        public static final int textView_itemView_staticBrand=0x7f08001c;
        public static final int textView_itemView_staticExpiration=0x7f080025;
        public static final int textView_itemView_staticMemo=0x7f080029;
        public static final int textView_itemView_staticName=0x7f080020;
        public static final int textView_itemView_staticPAO=0x7f080027;
        public static final int textView_itemedit_Expiration=0x7f08000e;
        public static final int textView_itemedit_Image=0x7f080007;
        public static final int textView_itemedit_Manufacture=0x7f080003;
        public static final int textView_itemedit_Memo=0x7f080016;
        public static final int textView_itemedit_Month2=0x7f080015;
        public static final int textView_itemedit_Months=0x7f080010;
        public static final int textView_itemedit_Name=0x7f080005;
        public static final int textView_itemedit_Opened=0x7f080011;
        public static final int textView_itemedit_PAO=0x7f080013;
        public static final int textView_itemedit_ProductionDate=0x7f08000c;
        public static final int textView_itemedit_null=0x7f080009;
        public static final int toptext=0x7f080032;
        public static final int vendortext=0x7f080035;
    }
    public static final class layout {
        public static final int activity_itemedit=0x7f030000;
        public static final int activity_itemview=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int dialog_selecticon=0x7f030003;
        public static final int item=0x7f030004;
        public static final int item2=0x7f030005;
        public static final int item3=0x7f030006;
        public static final int item4=0x7f030007;
    }
    public static final class menu {
        public static final int activity_main=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int menu_settings=0x7f050001;
        public static final int title_activity_main=0x7f050002;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
}
