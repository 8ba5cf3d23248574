/*
 * Exercises YellowPageMarshaller in both directions: models built in code are marshalled and the
 * output parsed with dom4j to check element names and attributes, while hand-written XML strings
 * are unmarshalled and the resulting model checked. The Jobs tests cover full Publish and Result
 * documents; the Rules tests pin single behaviours such as unknown receiver ids, blank messages,
 * incomplete properties, nested field numbering and external entity handling.
 */
package com.quaredex.yellowpage.marshaller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * YellowPageMarshaller 테스트
 */
class YellowPageMarshallerTest {

    /**
     * Marshals into memory and decodes the bytes as UTF-8, so the assertions see the text as
     * written.
     */
    private static String toXml(PublishingFormat publishingFormat) throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        YellowPageMarshaller.marshal(os, publishingFormat);
        return os.toString(StandardCharsets.UTF_8);
    }

    /**
     * Encodes with UTF-8, the same charset toXml decodes with, so its output can be fed straight
     * back.
     */
    private static PublishingFormat fromXml(String xml) throws Exception {
        return YellowPageMarshaller.unmarshal(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Builds a model holding only a result code of 0000 and the given message, then returns the
     * parsed root element so callers can inspect the written XML.
     */
    private static Element resultDocument(String resultMessage) throws Exception {
        PublishingFormat publishingFormat = new PublishingFormat();
        publishingFormat.setResultCode("0000");
        publishingFormat.setResultMessage(resultMessage);
        return DocumentHelper.parseText(toXml(publishingFormat)).getRootElement();
    }

    private static Field field(String name, String type) {
        Field field = new Field();
        field.setName(name);
        field.setType(type);
        return field;
    }

    /**
     * Record F1 gets a plain field followed by a group field with two sub-fields; keeping the
     * group second and price second inside it is what the seq and depth checks below rely on.
     */
    private static PublishingFormat publishWithGroupField() {
        Field group = field("items", "Group");
        group.setSubFields(new Group());
        group.getSubFields().addField(field("code", "String"));
        group.getSubFields().addField(field("price", "Number"));
        Format format = new Format();
        format.setId("F1");
        format.addField(field("orderNo", "String"));
        format.addField(group);
        PublishingFormat publishingFormat = new PublishingFormat();
        publishingFormat.addFormat(format);
        return publishingFormat;
    }

    // ---------------------------------------------------------
    /*
     * Jobs
     */

    @Test
    void writesPublish() throws Exception {
        PublishingFormat publishingFormat = publishWithGroupField();
        Format format = publishingFormat.getFormats().iterator().next();
        // Added as b then a, so the key order asserted below proves insertion order is kept rather
        // than sorted.
        format.setProperty("b", "2");
        format.setProperty("a", "1");
        Receiver receiver = new Receiver("R1");
        publishingFormat.addReceiver(receiver);
        Link link = new Link();
        link.setTargetField("orderNo");
        MappingRule mappingRule = new MappingRule();
        mappingRule.setTo("F1");
        mappingRule.addFrom("F0");
        mappingRule.addLink(link);
        Mapping mapping = new Mapping();
        mapping.setId("M1");
        mapping.addMappingRule(mappingRule);
        Route route = new Route();
        // The route refers to the same Receiver instance that is listed at the top level; it is
        // written as the receiver id.
        route.setReceiver(receiver);
        route.setRequestMapping(mapping);
        Sender sender = new Sender();
        sender.addRoute(route);
        publishingFormat.addSender(sender);

        Element root = DocumentHelper.parseText(toXml(publishingFormat)).getRootElement();

        assertEquals("Publish", root.getName());
        assertEquals(publishingFormat.getUuid(), root.attributeValue("uuid"));
        Element record = root.element("Record");
        assertEquals("F1", record.attributeValue("id"));
        List<Element> properties = record.elements("Property");
        assertEquals("b", properties.get(0).attributeValue("key"));
        assertEquals("a", properties.get(1).attributeValue("key"));
        // dom4j elements(name) returns direct children only, so the two sub-fields nested in the
        // group are not counted.
        assertEquals(2, record.elements("Field").size());
        assertEquals("R1", root.element("Receiver").attributeValue("id"));
        Element routeElement = root.element("Sender").element("Route");
        assertEquals("R1", routeElement.attributeValue("receiver"));
        // Rule target and sources come out as element text and the link's target field as an
        // attribute.
        Element ruleElement = routeElement.element("RequestMapping").element("MappingRule");
        assertEquals("F1", ruleElement.elementText("TargetRecord"));
        assertEquals("F0", ruleElement.elementText("SourceRecord"));
        assertEquals("orderNo", ruleElement.element("Link").attributeValue("targetField"));
    }

    @Test
    void readsPublish() throws Exception {
        PublishingFormat publishingFormat = fromXml("<Publish timestamp='t' uuid='u'>"
                + "<Record id='F1' version='3'><Field name='orderNo' type='String' length='10' scale='0'"
                + " required='true' seq='1' depth='0'/></Record>"
                + "<Receiver id='R1' version='1'><ResponseRecord id='F1' version='1'/></Receiver>"
                + "<Sender id='S1' version='1'><Route receiver='R1'><ResponseMapping id='M1'><MappingRule form='X'>"
                + "<TargetRecord>F1</TargetRecord><SourceRecord>F0</SourceRecord>"
                + "<Link targetField='orderNo' simpleMapping='true'/></MappingRule></ResponseMapping></Route></Sender>"
                + "</Publish>");

        assertEquals("u", publishingFormat.getUuid());
        // No ResultCode element in a Publish document leaves the result code null.
        assertNull(publishingFormat.getResultCode());
        Format format = publishingFormat.getFormats().iterator().next();
        assertEquals(3, format.getVersion());
        Field field = format.getFieldList().get(0);
        assertEquals(10, field.getLength());
        assertTrue(field.isRequired());
        Receiver receiver = publishingFormat.getReceivers().iterator().next();
        assertEquals("F1", receiver.getResponseFormat().getId());
        Route route = publishingFormat.getSenders().iterator().next().getRoutes().iterator().next();
        // Same instance, not an equal copy: the route's receiver attribute is resolved against the
        // receivers already read.
        assertSame(receiver, route.getReceiver());
        // Only a ResponseMapping is present, so the request side stays null.
        assertNull(route.getRequestMapping());
        MappingRule mappingRule = route.getResponseMapping().getMappingRules().iterator().next();
        assertEquals("X", mappingRule.getFormId());
        assertEquals("F1", mappingRule.getTo());
        // Copied to a List because getFroms is typed as Collection and List.equals only matches
        // other lists.
        assertEquals(List.of("F0"), List.copyOf(mappingRule.getFroms()));
        assertTrue(mappingRule.getLinks().iterator().next().isSimpleMapping());
    }

    @Test
    void writesResult() throws Exception {
        Element root = resultDocument("done");

        assertEquals("Result", root.getName());
        assertEquals("0000", root.elementText("ResultCode"));
        assertEquals("done", root.elementText("ResultMessage"));
        // No uuid was set on the model, yet one of 36 characters is written, the length of a UUID
        // in its hyphenated text form.
        assertEquals(36, root.attributeValue("uuid").length());
    }

    @Test
    void readsResult() throws Exception {
        PublishingFormat publishingFormat = fromXml("<Result timestamp='t' uuid='u'>"
                + "<ResultCode>E001</ResultCode><ResultMessage>failed</ResultMessage></Result>");

        assertEquals("t", publishingFormat.getTimestamp());
        assertEquals("E001", publishingFormat.getResultCode());
        assertEquals("failed", publishingFormat.getResultMessage());
        // A Result document yields an empty formats list.
        assertFalse(publishingFormat.getFormats().iterator().hasNext());
    }

    // ---------------------------------------------------------
    /*
     * Rules
     */

    @Test
    void routeToUnknownReceiverGetsNewReceiverWithItsId() throws Exception {
        // R9 matches no listed receiver, so the route gets a new Receiver carrying that id, which
        // is not added to the receivers list.
        PublishingFormat publishingFormat = fromXml("<Publish><Receiver id='R1' version='1'/>"
                + "<Sender id='S1' version='1'><Route receiver='R9'/></Sender></Publish>");

        Route route = publishingFormat.getSenders().iterator().next().getRoutes().iterator().next();
        assertEquals("R9", route.getReceiver().getId());
        assertFalse(publishingFormat.getReceivers().contains(route.getReceiver()));
    }

    @Test
    void blankResultMessageIsNotWritten() throws Exception {
        // A message of only whitespace produces no ResultMessage element at all.
        assertNull(resultDocument("  ").element("ResultMessage"));
    }

    @Test
    void propertyWithoutKeyOrValueIsSkipped() throws Exception {
        // The first Property lacks a value and the second a key; both are dropped and only a
        // survives. The Record also has no id.
        PublishingFormat publishingFormat = fromXml("<Publish><Record version='1'>"
                + "<Property key='k'/><Property value='v'/><Property key='a' value='1'/></Record></Publish>");

        Format format = publishingFormat.getFormats().iterator().next();
        assertEquals(List.of("a"), List.copyOf(format.getPropertyKeySet()));
    }

    @Test
    void groupSubFieldsComeBackWithSeqAndDepth() throws Exception {
        // Marshals the group fixture and reads it back, so seq and depth come from the written
        // XML, not from the fixture, which never sets them.
        PublishingFormat publishingFormat = fromXml(toXml(publishWithGroupField()));

        Field group = publishingFormat.getFormats().iterator().next().getFieldList().get(1);
        assertEquals(2, group.getSeq());
        assertEquals(0, group.getDepth());
        Field price = group.getSubFields().getFieldList().get(1);
        assertEquals("price", price.getName());
        assertEquals(2, price.getSeq());
        assertEquals(1, price.getDepth());
    }

    @Test
    void externalEntityIsNotLoaded(@TempDir Path dir) throws Exception {
        // A file with known content that the document below points an external entity at.
        Path secret = Files.writeString(dir.resolve("secret.txt"), "SECRET");

        PublishingFormat publishingFormat = fromXml("<!DOCTYPE Result [<!ENTITY x SYSTEM '" + secret.toUri() + "'>]>"
                + "<Result><ResultCode>A&x;B</ResultCode></Result>");

        // AB rather than ASECRETB shows the entity reference expanded to nothing and the file was
        // not read.
        assertEquals("AB", publishingFormat.getResultCode());
    }

}
