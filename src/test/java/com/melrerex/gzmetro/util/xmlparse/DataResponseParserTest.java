/*
 * Feeds the station data package XML through a SAX reader with DataResponseParser as content
 * handler and checks the typed map it builds. Numeric leaves become Integer or Long, text stays
 * String, repeated policy elements become a list of maps, and contact becomes a nested map. A
 * second case shows that indentation whitespace between elements does not change the result.
 */
package com.melrerex.gzmetro.util.xmlparse;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import javax.xml.parsers.SAXParserFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/** The station data package the server sends (service/DataUpdateService reads it the same way). */
@RunWith(RobolectricTestRunner.class)
public class DataResponseParserTest {

    @Test
    @SuppressWarnings("unchecked")
    public void packageBecomesTypedListsAndTheContact() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><status>200</status><max_version>7</max_version>"
                + "<count>2</count><policys><policy><policy_id>3</policy_id><title>乘车守则</title><version>7</version>"
                + "<last_modify_time>1700000000</last_modify_time></policy><policy><policy_id>4</policy_id>"
                + "<title>票务政策</title></policy></policys><contact><hotline1>020-96891</hotline1></contact></response>";
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        DataResponseParser parser = new DataResponseParser();
        reader.setEntityResolver(new CustomResolver());
        reader.setContentHandler(parser);
        reader.parse(new InputSource(new StringReader(xml)));

        HashMap<String, Object> data = parser.getData();
        // The parser must have converted the text to an Integer, since assertEquals compares with
        // equals and the string "200" would not match.
        assertEquals(200, data.get("status"));
        assertEquals(7, data.get("max_version"));
        List<HashMap<String, Object>> policys = (List<HashMap<String, Object>>) data.get("policys");
        assertEquals(2, policys.size());
        assertEquals(3, policys.get(0).get("policy_id"));
        assertEquals("乘车守则", policys.get(0).get("title"));
        // 1700000000 fits in an int, yet the parser yields a Long for last_modify_time, so the
        // type depends on the field, not only on the value's size.
        assertEquals(1700000000L, policys.get(0).get("last_modify_time"));
        // The second policy omits several children, yet still becomes its own map in the list.
        assertEquals("票务政策", policys.get(1).get("title"));
        assertEquals("020-96891", ((HashMap<String, Object>) data.get("contact")).get("hotline1"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void indentedPackageReadsTheSame() throws Exception {
        // Whitespace-only text between tags must not be stored or break the number conversion:
        // status and count still come out as Integers.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n  <status>200</status>\n  <count>1</count>\n"
                + "  <policys>\n    <policy>\n      <policy_id>3</policy_id>\n      <title>乘车守则</title>\n    </policy>\n"
                + "  </policys>\n</response>\n";
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        DataResponseParser parser = new DataResponseParser();
        reader.setEntityResolver(new CustomResolver());
        reader.setContentHandler(parser);
        reader.parse(new InputSource(new StringReader(xml)));

        HashMap<String, Object> data = parser.getData();
        assertEquals(200, data.get("status"));
        assertEquals(1, data.get("count"));
        List<HashMap<String, Object>> policys = (List<HashMap<String, Object>>) data.get("policys");
        assertEquals(3, policys.get(0).get("policy_id"));
        assertEquals("乘车守则", policys.get(0).get("title"));
    }
}
