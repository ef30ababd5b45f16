/*
 * Mutable holder for the text fields decoded from an ID card; every field is a string and stays
 * null until a reader fills it.
 */
package app.auth.sdk.kit.util.reader;

/**
 * 身份证读卡结果：读卡器解出的证件文字信息。
 */
public class DecodeResult {
    public String fullName;
    public String sex;
    public String nation;
    public String birthDate;
    public String address;
    public String idNum;
    public String department;
    public String idStartDate;
    public String idEndDate;
}
