/*
 * Collects the SDK's shared constants and base types: bit flags, hack and encryption mode numbers,
 * liveness result codes, and abstract bases that pass an int value into the image format, angle
 * and mirror classes. Because everything is nested in one interface, the nested interfaces and
 * classes are implicitly public static and their int fields public static final. Callers reach
 * them as FaceInterface.X.Y without any instance.
 */
package cn.lansatec.sdk;

import lansatec.live.define.CwFaceErrcode;
import lansatec.live.define.CwImageAngle;
import lansatec.live.define.CwImageFormat;
import lansatec.live.define.CwImageMirror;
import lansatec.live.define.IFaceAction;
import lansatec.live.define.IFaceSwich;

public interface FaceInterface {

    // 位标志
    interface BitFlags {
        /**
         * Each value is 1 shifted left by the digit in its name (BIT_1 = 1<<1 = 2, BIT_4 = 1<<4 =
         * 16), so they are distinct single bits that can be OR-ed together; the value 1 is not
         * among them.
         */
        int BIT_1 = 2;
        int BIT_2 = 4;
        int BIT_3 = 8;
        int BIT_4 = 16;
    }

    /**
     * This and the next two bases only forward their int to the superclass constructor; being
     * abstract, each needs a concrete subclass before it can be created.
     */
    abstract class ImageFormatBase extends CwImageFormat {
        public ImageFormatBase(int _value) {
            super(_value);
        }
    }

    abstract class ImageAngleBase extends CwImageAngle {
        public ImageAngleBase(int _value) {
            super(_value);
        }
    }

    abstract class ImageMirrorBase extends CwImageMirror {
        public ImageMirrorBase(int _value) {
            super(_value);
        }
    }

    /**
     * With no constructor declared, the implicit one calls the superclass no-argument constructor.
     */
    abstract class FaceErrcodeBase extends CwFaceErrcode {
    }

    /**
     * Inherits every IFaceAction constant and adds one negative value of its own.
     */
    interface LivessFlag extends IFaceAction {
        public static final int FACE_FRAME_DETECT = -1;      // 人脸框检测
    }

    interface FaceSwitch extends IFaceSwich {

    }

    interface HackMode{
        int CW_LIVE_FRONT_HACK = 1;
        int CW_LIVE_SERVER_HACK = 2;
    }

    interface EncMode{

        /**
         * Numbered 0 to 4 in sequence, so an int field left at its Java default of 0 selects
         * NO_ENC.
         */
        int NO_ENC = 0;
        int AES_ENC = 1;
        int SM4_ENC = 2;
        int SM4_UUID_ENC = 3;
        int UUID_ENC = 4;
    }

    interface CW_LivenessCode {
        /**
         * These codes are plain numbers, not bit masks: 0x03 equals 0x01 | 0x02, so match them
         * with equality. Negative values hold attacks and step-backs, small hex values the
         * on-screen prompts.
         */
        int CW_FACE_INFO_ALGORITHM_OK = 0x1;                        // 算法返回成功
        int CW_FACE_INFO_ALGORITHM_FRONT = 20000;                  // 前端提示
        int CW_FACE_INFO_WAIT_NEXT_FRAME = 0;                       // 算法返回等待下一帧
        int CW_FACE_INFO_EYES_DEDUCTION = -3;                       // 眨眼动作检测回退到检测睁眼
        int CW_FACE_INFO_MOUTH_DEDUCTION = -2;                      // 张嘴动作检测回退到检测闭眼
        int CW_FACE_INFO_FACECHANGE_ATTACK = -1;                    // 人脸更换
        int CW_FACE_INFO_ALGORITHM_PICTURE_ATTACK = -4;             // 照片攻击
        int CW_FACE_INFO_BORDER_ATTACK = -5;                        // 边框攻击
        int CW_FACE_INFO_PAPER_ATTACK = -6;                         // 纸张攻击
        int CW_FACE_INFO_TOO_FAR = 0x02;                            // 距离太远
        int CW_FACE_INFO_TOO_CLOSE = 0x03;                          // 距离太近
        int CW_FACE_INFO_NOT_FRONTAL = 0x04;                        // 头偏转角度过大
        int CW_FACE_INFO_NOT_STABLE = 0x05;                         // 画面不稳，请正确持握设备
        int CW_FACE_INFO_TOO_DARK = 0x06;                           // 环境太暗
        int CW_FACE_INFO_TOO_BRIGHT = 0x07;                         // 环境太亮
        int CW_FACE_INFO_NOT_CENTER = 0x08;                         // 保持正脸，请进入人脸框内
        int CW_FACE_INFO_NO_FACE = 0x09;                            // 未检测到人脸
        int CW_FACE_INFO_FACE_SHIELD = 0x0a;                        // 人脸遮挡
        /**
         * 0x0e is 14 and the next line's 0x0d is 13, so the prompt codes are not in numeric order,
         * and 0x0b and 0x0c are unused.
         */
        int CW_FACE_INFO_EYE = 0x0e;                                // 请睁开双眼
        int CW_FACE_INFO_MOUTH = 0x0d;                              // 请闭紧嘴巴
        int CW_FACE_INFO_GLASS = 0x0f;                              // 检测到反光、请调整人脸姿态
        int CW_FACE_INFO_MASK = 0x10;                               // 检测到口罩（暂不支持相关提示）
        int CW_FACE_ACTION_NOT_STANDARD_MOUTH = -100;               // 张嘴不规范
        int CW_FACE_ACTION_NOT_STANDARD_HEAD_LEFT = -101;           // 摇头（关左）不规范
        int CW_FACE_ACTION_NOT_STANDARD_HEAD_RIGHT = -102;          // 摇头（关右）不规范
        int CW_FACE_ACTION_NOT_STANDARD = -8;                       // 动作不规范
        int CW_FACE_INFO_PEOPLECHANGED_ATTACK = -7;                 // 人脸更换
        int CW_FACE_LIVENESS_ROOT_DEVICE = 30000;                   // ROOT设备
        int CW_FACE_LIVENESS_UI_NOT_SUPPORT = 30001;                // 界面不支持
        int CW_FACE_LIVENESS_NOT_CAMERA_PERMISSION = 30002;         // 无摄像头权限
        /**
         * 720 sits apart from the block running 700 to 708.
         */
        int CW_FACE_LIVENESS_AUTH_ERROR = 720;                      // sdk授权出错
        int CW_FACE_LIVENESS_NOPEOPLE = 700;                        // 未检测到人脸
        int CW_FACE_LIVENESS_MULTIPEOPLE = 701;                     // 多张人脸
        int CW_FACE_LIVENESS_PEOPLECHANGED = 702;                   // 恶意攻击
        int CW_FACE_LIVENESS_OVERTIME = 703;                        // 检测超时
        int CW_FACE_LIVENESS_ATTACK_PICTURE = 704;                  // 照片攻击
        /**
         * Differs from CW_FACE_LIVENESS_ATTACK_PICTURE (704) only by sign, so the sign must be
         * kept when matching.
         */
        int CW_FACE_LIVENESS_PACKAGE_NAME_ERR = -704;               // 包名不一致

        int CW_FACE_LIVENESS_OCK_AND_TOBACK = 705;                  // 检测到遮眼罩或头转回，请重试
        int CW_FACE_NETWORK_ERR = 708;                              // 网络错误
        int CW_FACE_EXIT_ERR = 56008;                               // 退出
        /**
         * 618 lies below the 700 block, so a range test such as code >= 700 leaves it out.
         */
        int CW_FACE_LIVENESS_FACEDEC_OK = 618;                      // 人脸识别成功
        int CW_FACE_LIVENESS_FACEDEC_ERR = 706;                     // 人脸识别失败
    }

}
