/*
 * Stand-in for the vendor KYC SDK (not served): the document capture's settings. The document
 * type gives the shape of the document that the capture screen frames and crops.
 */
package co.belrabex.hypersnapsdk.objects;

public class HVDocConfig {
    /** Width over height of each kind of document. */
    public enum Document {
        CARD(85.6f / 54f),
        A4(210f / 297f),
        PASSPORT(125f / 88f),
        OTHER(4f / 3f);

        public final float aspectRatio;

        Document(float aspectRatio) {
            this.aspectRatio = aspectRatio;
        }
    }

    private Document document = Document.CARD;

    public Document getDocument() {
        return document;
    }

    public void setDocumentType(Document document) {
        this.document = document;
    }
}
