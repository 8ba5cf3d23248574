/*
 * Reads the XML file named by the first argument into a PublishingFormat and writes that model
 * back to standard output.
 */
import java.io.FileInputStream;
import java.io.InputStream;

import com.quaredex.yellowpage.marshaller.PublishingFormat;
import com.quaredex.yellowpage.marshaller.YellowPageMarshaller;

/**
 * 예제: 인자로 받은 XML 파일을 읽어 표준 출력에 다시 쓴다
 */
public class PrintDocument {

    public static void main(String[] args) throws Exception {
        PublishingFormat publishingFormat;
        try (InputStream is = new FileInputStream(args[0])) {
            publishingFormat = YellowPageMarshaller.unmarshal(is);
        }
        // Runs after the try block, so the input file is already closed before output starts.
        YellowPageMarshaller.marshal(System.out, publishingFormat);
    }

}
