/*
 * Converts a PublishingFormat object graph to pretty-printed XML and back with dom4j. marshal
 * writes a Result document when a result code is set; otherwise it writes a Publish document whose
 * Record, Receiver and Sender children come from the formats, receivers and senders. unmarshal
 * picks the reader by the root element's name. Records, actors and fields share the publish-item
 * attributes and Property children, and Group-typed fields nest Field elements recursively. Routes
 * store only a receiver id, so all Receiver elements are read before any Sender, letting each
 * route link to a parsed receiver.
 */
package com.quaredex.yellowpage.marshaller;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.dom.DOMDocumentFactory;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.dom4j.tree.DefaultElement;

/**
 * YellowPage XML marshaller
 * 
 */
public class YellowPageMarshaller {

    // ---------------------------------------------------------
    /*
     * Static Access Methods
     */

    public static void marshal(OutputStream os, PublishingFormat publishingFormat) throws Exception {
        // Declared outside the try so the finally block can close the writer even if building or
        // writing the document throws.
        XMLWriter xmlWriter = null;
        try {
            xmlWriter = new XMLWriter(os, OutputFormat.createPrettyPrint());
            // A non-null result code selects the Result shape, so the format, receiver and sender
            // lists are not written at all. createDocument also fills in a missing timestamp and
            // uuid on the object that was passed in.
            Document document =
                    (null == publishingFormat.getResultCode()) ? new YellowPageMarshaller().marshalPublish(publishingFormat)
                            : new YellowPageMarshaller().marshalResult(publishingFormat);

            xmlWriter.write(document);
        } finally {
            if (null != xmlWriter) {
                xmlWriter.close();
            }
        }
    }

    public static PublishingFormat unmarshal(InputStream is) throws Exception {
        // Builds DOM-backed nodes; the feature settings that follow must be made before read is
        // called, or they do not apply to this parse.
        SAXReader reader = new SAXReader(DOMDocumentFactory.getInstance());
        // 외부 엔티티 및 외부 DTD 로딩 차단
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document = reader.read(is);
        Element rootElement = document.getRootElement();

        // Only the root name Publish is checked, so any other root, not just Result, goes to
        // unmarshalResult. That reader takes the timestamp, uuid and result elements and ignores
        // everything else.
        if ("Publish".equals(rootElement.getName())) {
            return new YellowPageMarshaller().unmarshalPublish(document);
        } else {
            return new YellowPageMarshaller().unmarshalResult(document);
        }

    }

    // ---------------------------------------------------------
    /*
     * Marshall Methods
     */

    private Document marshalPublish(PublishingFormat publishingFormat) {
        // createDocument adds the root with timestamp and uuid attributes; children are then
        // appended as all Records, then Receivers, then Senders, each in its collection's
        // iteration order.
        Document document = this.createDocument(publishingFormat, "Publish");
        Element rootElement = document.getRootElement();

        for (Format format : publishingFormat.getFormats()) {
            this.marshalFormat(rootElement.addElement("Record"), format);
        }
        // 수신자 Marshalling
        for (Receiver receiver : publishingFormat.getReceivers()) {
            this.marshalReceiver(rootElement.addElement("Receiver"), receiver);
        }
        // 송신자 Marshalling
        for (Sender sender : publishingFormat.getSenders()) {
            this.marshalSender(rootElement.addElement("Sender"), sender);
        }

        return document;
    }

    private PublishingFormat unmarshalPublish(Document document) {
        PublishingFormat publishingFormat = this.unmarshalDocument(document);
        Element rootElement = document.getRootElement();

        // Only direct Record children are read here; records inside actors are named RequestRecord
        // or ResponseRecord and are handled in unmarshalActor.
        for (Element element : rootElement.elements("Record")) {
            publishingFormat.addFormat(this.unmarshalFormat(element));
        }
        // 수신자 Unmarshalling
        for (Element element : rootElement.elements("Receiver")) {
            publishingFormat.addReceiver(this.unmarshalReceiver(element));
        }
        // 송신자 Unmarshalling
        for (Element element : rootElement.elements("Sender")) {
            // Receivers must already be added before this loop, because unmarshalSender matches
            // each route's receiver id against publishingFormat.getReceivers(). If the loops were
            // reversed, every route would get a new Receiver holding only the id.
            publishingFormat.addSender(this.unmarshalSender(element, publishingFormat.getReceivers()));
        }

        return publishingFormat;
    }

    private Document marshalResult(PublishingFormat publishingFormat) {
        Document document = this.createDocument(publishingFormat, "Result");
        Element rootElement = document.getRootElement();
        // ResultCode is always written, since marshal only reaches here with a non-null code.
        // ResultMessage is skipped when it is null, empty or whitespace, so it reads back as null.
        rootElement.addElement("ResultCode").setText(publishingFormat.getResultCode());
        if (StringUtils.isNotBlank(publishingFormat.getResultMessage())) {
            rootElement.addElement("ResultMessage").setText(publishingFormat.getResultMessage());
        }
        return document;
    }

    private PublishingFormat unmarshalResult(Document document) {
        PublishingFormat publishingFormat = this.unmarshalDocument(document);
        Element rootElement = document.getRootElement();
        // elementText returns null for a missing child, so an absent ResultCode or ResultMessage
        // becomes null on the object.
        publishingFormat.setResultCode(rootElement.elementText("ResultCode"));
        publishingFormat.setResultMessage(rootElement.elementText("ResultMessage"));
        return publishingFormat;
    }

    private Document createDocument(PublishingFormat publishingFormat, String rootName) {
        Document document = DocumentFactory.getInstance().createDocument();

        // Changes the caller's object: a missing timestamp is set to the current time, with
        // milliseconds, in the default time zone. Because it is stored back, a later marshal of
        // the same object reuses it.
        if (null == publishingFormat.getTimestamp()) {
            publishingFormat.setTimestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
        }

        // A missing uuid is filled with a random UUID string and stored back, so marshalling the
        // same object twice gives the same uuid.
        if (null == publishingFormat.getUuid()) {
            publishingFormat.setUuid(UUID.randomUUID().toString());
        }

        Element eimsElement = document.addElement(rootName);
        eimsElement.addAttribute("timestamp", publishingFormat.getTimestamp());
        eimsElement.addAttribute("uuid", publishingFormat.getUuid());

        return document;
    }

    private PublishingFormat unmarshalDocument(Document document) {
        Element eimsElement = document.getRootElement();

        PublishingFormat publishingFormat = new PublishingFormat();
        // Missing attributes give null here; unlike marshalling, reading never generates a
        // timestamp or uuid.
        publishingFormat.setTimestamp(eimsElement.attributeValue("timestamp"));
        publishingFormat.setUuid(eimsElement.attributeValue("uuid"));

        return publishingFormat;
    }

    // ---------------------------------------------------------
    /*
     * Utility Methods
     */

    private void marshalPublishItem(Element e, PublishItem publishModel) {
        // dom4j's addAttribute removes or leaves out an attribute whose value is null, so null
        // strings here simply leave that attribute out of the output.
        e.addAttribute("id", publishModel.getId());
        e.addAttribute("name", publishModel.getName());
        e.addAttribute("desc", publishModel.getDescription());
        e.addAttribute("privilege", publishModel.getPrivilege());
        // The booleans and the version are always written as text (version 3 becomes "3"), so
        // these attributes are present even for default values.
        e.addAttribute("private", Boolean.toString(publishModel.isPrivate()));
        e.addAttribute("version", Integer.toString(publishModel.getVersion()));
        e.addAttribute("user", publishModel.getLastUpdateUser());
        e.addAttribute("time", publishModel.getLastUpdateTimeStamp());
    }

    private void unmarshalPublishItem(PublishItem publishModel, Element e) {
        publishModel.setId(e.attributeValue("id"));
        publishModel.setName(e.attributeValue("name"));
        publishModel.setDescription(e.attributeValue("desc"));
        publishModel.setPrivilege(e.attributeValue("privilege"));
        // A missing private attribute, or any value other than "true" in any case, parses as
        // false. A missing or non-numeric version makes Integer.parseInt throw
        // NumberFormatException, which fails the whole unmarshal.
        publishModel.setPrivate(Boolean.parseBoolean(e.attributeValue("private")));
        publishModel.setVersion(Integer.parseInt(e.attributeValue("version")));
        publishModel.setLastUpdateUser(e.attributeValue("user"));
        publishModel.setLastUpdateTimeStamp(e.attributeValue("time"));
    }

    private void marshalProperties(Element element, MetaProperties properties) {
        // Writes one Property child per key, in the key set's iteration order; a null property
        // value leaves out the value attribute.
        for (String key : properties.getPropertyKeySet()) {
            Element propertyElement = element.addElement("Property");
            propertyElement.addAttribute("key", key);
            propertyElement.addAttribute("value", properties.getProperty(key));
        }
    }

    private void unmarshalProperties(MetaProperties properties, Element e) {
        for (Element propertyElement : e.elements("Property")) {
            String key = propertyElement.attributeValue("key");
            String value = propertyElement.attributeValue("value");
            // Entries missing either attribute are skipped without error, so a Property written
            // with a null value does not come back on reading.
            if (key != null && value != null) {
                properties.setProperty(key, value);
            }
        }
    }

    // ---------------------------------------------------------
    /*
     * Actor Utility Methods
     */

    private void marshalActor(Element actorElement, Actor actor) {
        // Attributes come first, then Property children, then an optional RequestRecord and any
        // number of ResponseRecord children. unmarshalActor looks these up by name, so their order
        // only affects the output layout.
        actorElement.addAttribute("metaDomain", actor.getMetaDomain());

        this.marshalPublishItem(actorElement, actor);
        this.marshalProperties(actorElement, actor);

        Format requestFormat = actor.getRequestFormat();
        if (null != requestFormat) {
            this.marshalFormat(actorElement.addElement("RequestRecord"), requestFormat);
        }

        for (Format responseFormat : actor.getResponseFormats()) {
            this.marshalFormat(actorElement.addElement("ResponseRecord"), responseFormat);
        }
    }

    private <T extends Actor> T unmarshalActor(T actor, Element element) {
        actor.setMetaDomain(element.attributeValue("metaDomain"));

        this.unmarshalPublishItem(actor, element);
        this.unmarshalProperties(actor, element);

        // element returns only the first RequestRecord child, so any extra ones are ignored; when
        // there is none, the actor's request format is not set.
        Element requestElement = element.element("RequestRecord");
        if (null != requestElement) {
            actor.setRequestFormat(this.unmarshalFormat(requestElement));
        }

        // Response formats are added in document order, matching the order in which they were
        // written.
        for (Element responseElement : element.elements("ResponseRecord")) {
            actor.addResponseFormat(this.unmarshalFormat(responseElement));
        }

        // Returns the same instance it was given, typed as the caller's subtype, so
        // unmarshalReceiver and unmarshalSender get a Receiver or Sender back without a cast.
        return actor;
    }

    // ---------------------------------------------------------
    /*
     * Format Utility Methods
     */

    private void marshalFormat(Element element, Format format) {
        element.addAttribute("metaDomain", format.getMetaDomain());
        this.marshalPublishItem(element, format);
        this.marshalProperties(element, format);
        // The format itself is passed as the Group, so its top-level fields become Field children
        // at depth 0.
        this.marshalGroup(element, format, 0);
    }

    private Format unmarshalFormat(Element element) {
        Format format = new Format();
        format.setMetaDomain(element.attributeValue("metaDomain"));

        this.unmarshalPublishItem(format, element);
        this.unmarshalProperties(format, element);
        // Fills the new format with its top-level fields from the Field children.
        this.unmarshalGroup(format, element);

        return format;
    }

    // ---------------------------------------------------------
    /*
     * Group Utility Methods
     */

    private void marshalGroup(Element parentElement, Group group, int depth) {
        // seq restarts at 1 for each group and counts only its direct fields. Example: fields A
        // and B, where B is a Group holding C and D, give A seq 1 depth 0, B seq 2 depth 0, C seq
        // 1 depth 1, D seq 2 depth 1.
        int seq = 1;
        for (Field field : group.getFieldList()) {
            // marshalField returns a detached element, which is attached here in list order.
            parentElement.add(this.marshalField(field, seq++, depth));
        }
    }

    private Group unmarshalGroup(Group group, Element element) {
        // Only direct Field children are read; deeper Field elements are picked up by the
        // recursive call in unmarshalField for Group-typed fields.
        for (Element fieldElement : element.elements("Field")) {
            group.addField(this.unmarshalField(fieldElement));
        }

        return group;
    }

    // ---------------------------------------------------------
    /*
     * Field Utility Methods
     */

    private Element marshalField(Field field, int seq, int depth) {
        // Created detached rather than through addElement, because marshalGroup attaches it to the
        // parent.
        Element element = new DefaultElement(new QName("Field"), 15);
        element.addAttribute("name", field.getName());
        element.addAttribute("id", field.getId());

        // index, count and default are written only when non-null, so when absent they read back
        // as null through attributeValue.
        if (null != field.getIndex()) {
            element.addAttribute("index", field.getIndex());
        }

        element.addAttribute("type", field.getType());
        element.addAttribute("length", Integer.toString(field.getLength()));
        element.addAttribute("scale", Integer.toString(field.getScale()));
        element.addAttribute("arrayType", field.getArrayType());

        if (null != field.getCount()) {
            element.addAttribute("count", field.getCount());
        }

        element.addAttribute("required", Boolean.toString(field.isRequired()));
        // The masking flag is stored under the attribute name hidden, and unmarshalField reads it
        // from the same name.
        element.addAttribute("hidden", Boolean.toString(field.isMasking()));

        if (null != field.getDefaultValue()) {
            element.addAttribute("default", field.getDefaultValue());
        }

        // seq and depth come from the field's position at write time, not from the Field's own seq
        // or depth values, so values read earlier are recomputed on the next marshal.
        element.addAttribute("seq", Integer.toString(seq));
        element.addAttribute("depth", Integer.toString(depth));

        this.marshalProperties(element, field);

        // Only a field whose type is exactly Group gets a groupName and nested Field children;
        // sub-fields on a field of any other type are not written.
        if ("Group".equals(field.getType())) {
            element.addAttribute("groupName", field.getGroupName());
            if (null != field.getSubFields()) {
                // ++depth places the children one level below this field; depth is not used again
                // after this line.
                this.marshalGroup(element, field.getSubFields(), ++depth);
            }
        }

        return element;
    }

    private Field unmarshalField(Element element) {
        Field field = new Field();
        field.setName(element.attributeValue("name"));
        field.setId(element.attributeValue("id"));
        field.setIndex(element.attributeValue("index"));
        field.setType(element.attributeValue("type"));
        // length, scale, seq and depth must be present: a missing or non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        field.setLength(Integer.parseInt(element.attributeValue("length")));
        field.setScale(Integer.parseInt(element.attributeValue("scale")));
        field.setArrayType(element.attributeValue("arrayType"));
        field.setCount(element.attributeValue("count"));
        field.setRequired(Boolean.parseBoolean(element.attributeValue("required")));
        field.setMasking(Boolean.parseBoolean(element.attributeValue("hidden")));
        field.setDefaultValue(element.attributeValue("default"));
        field.setSeq(Integer.parseInt(element.attributeValue("seq")));
        field.setDepth(Integer.parseInt(element.attributeValue("depth")));

        this.unmarshalProperties(field, element);

        // For Group-typed fields, child Field elements are read into a fresh Group even when there
        // are none, so such a field always ends up with non-null sub-fields after reading.
        if ("Group".equals(field.getType())) {
            field.setGroupName(element.attributeValue("groupName"));
            field.setSubFields(this.unmarshalGroup(new Group(), element));
        }

        return field;
    }

    // ---------------------------------------------------------
    /*
     * Receiver Utility Methods
     */

    private void marshalReceiver(Element receiverElement, Receiver receiver) {
        this.marshalActor(receiverElement, receiver);
    }

    private Receiver unmarshalReceiver(Element receiverElement) {
        // A receiver carries nothing beyond the shared actor data.
        return this.unmarshalActor(new Receiver(), receiverElement);
    }

    // ---------------------------------------------------------
    /*
     * Senders Utility Methods
     */

    private void marshalSender(Element senderElement, Sender sender) {
        this.marshalActor(senderElement, sender);

        // Each route must have a receiver, since its id is read without a check. The receiver
        // itself is only referenced by id here, and it has to appear among the Receiver elements
        // to be linked again on reading.
        for (Route route : sender.getRoutes()) {
            Element routeElement = senderElement.addElement("Route");
            routeElement.addAttribute("receiver", route.getReceiver().getId());
            // The request and response mappings are each optional and written only when set.
            if (null != route.getRequestMapping()) {
                this.marshalMapping(routeElement.addElement("RequestMapping"), route.getRequestMapping());
            }
            if (null != route.getResponseMapping()) {
                this.marshalMapping(routeElement.addElement("ResponseMapping"), route.getResponseMapping());
            }
        }
    }

    private Sender unmarshalSender(Element senderElement, Collection<Receiver> receivers) {
        Sender sender = this.unmarshalActor(new Sender(), senderElement);

        for (Element routeElement : senderElement.elements("Route")) {
            Route route = new Route();

            // This is a linear search with no break, so when ids repeat, the last matching
            // receiver wins. A missing receiver attribute matches a receiver whose id is also
            // null, since StringUtils.equals treats two nulls as equal.
            Receiver receiver = null;
            String receiverId = routeElement.attributeValue("receiver");
            for (Receiver candi : receivers) {
                if (StringUtils.equals(receiverId, candi.getId())) {
                    receiver = candi;
                }
            }
            // When no parsed receiver matches, the route gets a new Receiver that holds only that
            // id, with no formats or properties.
            if (null == receiver) {
                receiver = new Receiver(receiverId);
            }
            route.setReceiver(receiver);

            // Only the first RequestMapping child and the first ResponseMapping child are read.
            Element mappingElement = routeElement.element("RequestMapping");
            if (null != mappingElement) {
                route.setRequestMapping(this.unmarshalMapping(mappingElement));
            }
            mappingElement = routeElement.element("ResponseMapping");
            if (null != mappingElement) {
                route.setResponseMapping(this.unmarshalMapping(mappingElement));
            }

            sender.addRoute(route);
        }

        return sender;
    }

    // ---------------------------------------------------------
    /*
     * Mapping Utility Methods
     */

    private void marshalMapping(Element mappingsElement, Mapping mapping) {
        mappingsElement.addAttribute("id", mapping.getId());
        mappingsElement.addAttribute("name", mapping.getName());
        mappingsElement.addAttribute("desc", mapping.getDescription());

        for (MappingRule mappingRule : mapping.getMappingRules()) {
            Element mappingRuleElement = mappingsElement.addElement("MappingRule");
            // form is written only when set. TargetRecord is always added, while SourceRecord and
            // Link children repeat once per source and once per link, in list order.
            if (null != mappingRule.getFormId()) {
                mappingRuleElement.addAttribute("form", mappingRule.getFormId());
            }
            mappingRuleElement.addElement("TargetRecord").setText(mappingRule.getTo());

            for (String from : mappingRule.getFroms()) {
                mappingRuleElement.addElement("SourceRecord").setText(from);
            }

            for (Link link : mappingRule.getLinks()) {
                this.marshalLink(mappingRuleElement.addElement("Link"), link);
            }
        }
    }

    private Mapping unmarshalMapping(Element mappingsElement) {
        Mapping mapping = new Mapping();
        mapping.setId(mappingsElement.attributeValue("id"));
        mapping.setName(mappingsElement.attributeValue("name"));
        mapping.setDescription(mappingsElement.attributeValue("desc"));

        for (Element mappingRuleElement : mappingsElement.elements("MappingRule")) {
            MappingRule mappingRule = new MappingRule();
            // A missing form attribute or TargetRecord child reads back as null.
            mappingRule.setFormId(mappingRuleElement.attributeValue("form"));
            mappingRule.setTo(mappingRuleElement.elementText("TargetRecord"));

            for (Element fromElement : mappingRuleElement.elements("SourceRecord")) {
                // Sources keep document order, which matches the order they were written in.
                mappingRule.addFrom(fromElement.getText());
            }

            for (Element linkElement : mappingRuleElement.elements("Link")) {
                mappingRule.addLink(this.unmarshalLink(linkElement));
            }

            mapping.addMappingRule(mappingRule);
        }

        return mapping;
    }

    private void marshalLink(Element e, Link link) {
        e.addAttribute("targetField", link.getTargetField());
        // arraySize is written as the raw string it holds, and a null string leaves the attribute
        // out.
        e.addAttribute("mappingExpression", link.getMappingExpression());
        e.addAttribute("arraySize", link.getArraySize());
        e.addAttribute("simpleMapping", Boolean.toString(link.isSimpleMapping()));
    }

    private Link unmarshalLink(Element e) {
        Link link = new Link();
        link.setTargetField(e.attributeValue("targetField"));
        link.setMappingExpression(e.attributeValue("mappingExpression"));
        link.setArraySize(e.attributeValue("arraySize"));
        link.setSimpleMapping(Boolean.parseBoolean(e.attributeValue("simpleMapping")));

        return link;
    }

}
