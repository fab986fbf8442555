// Stand-in for the QR library's WriterException: encoding the text failed.
package qrcode;

/**
 * The QR encoder could not encode the text.
 */
public final class QrWriterException extends Exception {
    public QrWriterException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
