/*
 * Turns a file name into a drawable resource name. The name is first cut before the index returned
 * by MetroPower.lastIndexOf for ".", and the rest is looked up in a fixed table of 31 identifiers,
 * each giving a distinct icon_device name from 01 to 31. An unknown identifier is logged and
 * yields an empty string.
 */
package com.melrerex.gzmetro.util;

import net.quaviro.secluded.MetroPower;

public class ImageContract {


    public static String getDrawableFromName(String cName) {

        // A null name gets no result: switching on a null String throws NullPointerException.
        int index = MetroPower.lastIndexOf(cName , ".");
        if(index != -1){
            // For "abc.png" with a returned index of 3, substring keeps "abc"; with -1 the name is
            // used whole.
            cName = cName.substring(0 , index);
        }
        
        String imageName = "";
        // A String switch matches with equals, so the lookup is exact and case-sensitive, and an
        // identifier in another letter case falls to default.
        switch (cName) {
            // Each case sets the name and breaks; without the break the next case's name would
            // overwrite it.
            case "9574976a-608a-4090-9a06-cab5fab32ec4":
                imageName = "icon_device_02";
                break;
            case "e602819b-2ad9-488a-8911-c2c2372dc050":
                imageName = "icon_device_03";
                break;
            case "540f2359-68b2-42e8-995e-69d1ed44e0b9":
                imageName = "icon_device_04";
                break;
            case "c4ddd47e-e1c1-4294-8e54-c203287e90bb":
                imageName = "icon_device_05";
                break;
            case "1e37921e-ca57-44b5-90a7-b7d727aac885":
                imageName = "icon_device_06";
                break;
            case "157de094-bb90-4b53-8813-ba5d8f8601d7":
                imageName = "icon_device_07";
                break;
            case "f6c2ba90-c631-4e47-a5b9-14da82d52938":
                imageName = "icon_device_08";
                break;
            case "9f30d4be-df06-47c7-aa4b-6c73ede4c6bc":
                imageName = "icon_device_09";
                break;
            case "7da6da35-2332-44b5-af87-344ef904f091":
                imageName = "icon_device_10";
                break;
            case "b70e87cd-9c3e-4cda-8fa1-2580261216bc":
                imageName = "icon_device_11";
                break;
            case "483ce151-92e9-4205-89ea-f7445b3fd9ae":
                imageName = "icon_device_12";
                break;
            case "53492e76-5bf5-4b3c-a324-5804850788c7":
                imageName = "icon_device_13";
                break;
            case "7a42511b-ce67-44f7-b522-7928cdff1b65":
                imageName = "icon_device_14";
                break;
            case "3b9dcd72-81af-41ed-8109-e472fac47703":
                imageName = "icon_device_15";
                break;
            case "f274cfaf-0117-4755-81c2-1effaf05c868":
                imageName = "icon_device_16";
                break;
            case "f21fd44b-c906-426c-8b99-c82ec1af6e5b":
                imageName = "icon_device_17";
                break;
            case "176a3b1c-8708-4f5a-bfd0-be2a447c0674":
                imageName = "icon_device_18";
                break;
            case "9397f8b0-d19f-458d-b191-147eb14764bb":
                imageName = "icon_device_19";
                break;
            case "c74f43d2-4b5b-43e6-8fe3-3a40349c2d6f":
                imageName = "icon_device_20";
                break;
            case "4fc2b0e4-78fd-4504-8414-1c922a1e12db":
                imageName = "icon_device_21";
                break;
            case "1b64f2e1-d88b-4655-b8a2-709c4c91c24e":
                imageName = "icon_device_22";
                break;
            case "8ea04972-30b0-4691-9824-f3b23c9e3482":
                imageName = "icon_device_23";
                break;
            case "2500a6e2-9d42-480e-9f66-e23563510168":
                imageName = "icon_device_24";
                break;
            case "2166abf2-9419-407d-9094-a3ce49443c1c":
                imageName = "icon_device_25";
                break;
            case "5ae4dc8d-9fde-4b56-8827-9a7b33fb2952":
                imageName = "icon_device_26";
                break;
            case "e98db1d7-fea3-4c26-939e-3b34f6e28f19":
                imageName = "icon_device_27";
                break;
            case "237e9daa-c81b-446e-8076-8f1db708c545":
                imageName = "icon_device_28";
                break;
            case "dac6f2b0-bff8-49e3-8aa7-912f96590cf4":
                imageName = "icon_device_29";
                break;
            case "92557556-9e84-4298-9a3a-f678891dca37":
                imageName = "icon_device_30";
                break;
            case "0a323768-4d31-4e0e-8ed8-8ea4d4fa2bce":
                imageName = "icon_device_31";
                break;
            // icon_device_01 comes last, but case order has no effect on which case matches.
            case "0cc2914f-009b-4ab6-b6eb-c47968478ff2":
                imageName = "icon_device_01";
                break;
            default:
                // The empty string tells the caller that no icon matched; the log shows the name
                // after the cut.
                imageName = "";
                MLog.i("ImageContract" , "没有找到默认图"+cName);
                break;
        }
        return imageName;
    }
}
