package de.dalladex.OBOE;

import com.draribex.edi.TransactionSet;
import com.draribex.edi.TransactionSetFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.Properties;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Sample of Oboe usage: Reads an xml file with one transaction set and parses it into an EDIFACT transaction set
 */
public class XML2Edifact {

    /*
     * Default starter
     */
    public XML2Edifact() {
        // Constructing the object runs the whole conversion on this fixed path.
        xml2EDI("d:/OBOE/out");
    }


    /**
     * Does the transformation of the xml to the edi (the real job)
     */
    protected void xml2EDI(String file) {
        Object docType = null;

        try {
            // we have to parse the doc here, we are not doing this using any
            // other
            // classes in this package.
            Node rootNode = null;
            Node curNode = null;

            // xerces DOMParser, it will parse the doc for us.
            DOMParser parser = new DOMParser();
            // External general and parameter entities and the external DTD are not fetched, so
            // parsing reads only the given file. Xerces 1 refuses to turn the entity features
            // off, so its entity resolver hands it empty entities instead.
            parser.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // A byte stream is supplied, so the parser decodes it by the XML encoding declaration.
            try (FileInputStream in = new FileInputStream(file)) {
                parser.parse(new InputSource(in));
            }

            // get the document node
            rootNode = parser.getDocument();

            // the root has to be the document node
            if (rootNode.getNodeType() == Node.DOCUMENT_NODE) {
                curNode = rootNode;
            } else {
                throw new Exception("unknown node type found, should be DOCUMENT_NODE");
            }

            // cant have two document types!
            if (docType != null) {
                throw new Exception("document type already found");
            }

            // The root element names the transaction; a leading comment, DOCTYPE or processing
            // instruction is passed over.
            String transactionID = parser.getDocument().getDocumentElement().getNodeName();

            boolean propertiesFound = false;

            // look for OBOE.properties in the working dir, then user.home, then java.home
            String filename = "OBOE.properties";
            // The first existing file wins: working dir, then user.home, then java.home. All three
            // paths are printed before failing.
            File mappingFile = new File(filename);
            propertiesFound = mappingFile.exists();

            if (!propertiesFound) {
                filename = System.getProperty("user.home") + "/OBOE.properties";
                mappingFile = new File(filename);
                propertiesFound = mappingFile.exists();

                if (!propertiesFound) {
                    filename = System.getProperty("java.home") + "/OBOE.properties";
                    mappingFile = new File(filename);
                    propertiesFound = mappingFile.exists();

                    if (!propertiesFound) {
                        System.err.println("Searched for OBOE.properties as " + new File("OBOE.properties").getAbsolutePath());
                        System.err.println("Searched for OBOE.properties as " + new File(System.getProperty("user.home") + "/OBOE.properties").getAbsolutePath());
                        System.err.println("Searched for OBOE.properties as " + new File(System.getProperty("java.home") + "/OBOE.properties").getAbsolutePath());
                        throw new com.draribex.edi.OBOEException("OBOE.properties file not found");
                    }
                }
            }


            Properties properties = new java.util.Properties();
            try (FileInputStream in = new FileInputStream(filename)) {
                properties.load(in);
            }

            // A root element "ORDERS" looks up "rulesfile_ORDERS". This is null when the key is
            // absent.
            String rulefileName = properties.getProperty("rulesfile_" + transactionID);

            // get a transactionset from the factory
            TransactionSet ts = TransactionSetFactory.buildTransactionSet(rulefileName);
            ts.setFormat(3);
            ts.parse(parser.getDocument().getDocumentElement());
        } catch (Exception e) {
            // Every failure, including a missing properties file, is only printed, so the caller
            // gets no signal.
            e.printStackTrace();
        }
    }

    public static void main(String[] args) {
        new XML2Edifact();
    }
}
