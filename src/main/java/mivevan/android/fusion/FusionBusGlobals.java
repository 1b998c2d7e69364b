/*
 * Holds the process-wide error parser. It is an identity parser by default and is replaced by init
 * when the given config carries a non-null parser.
 */
package mivevan.android.fusion;

public class FusionBusGlobals {

    static ErrorParser sErrorParser = new DefaultParser();

    public static void init(FusionBusSdkConfig config) {
        // A config without a parser leaves the current parser in place. A null config throws here.
        if (null != config.parser) {
            sErrorParser = config.parser;
        }
    }

    private static final class DefaultParser implements ErrorParser {

        @Override
        public String parseErrorMsg(String errorMsg) {
            return errorMsg;
        }
    }

    public static final class FusionBusSdkConfig {
        private ErrorParser parser;

        public FusionBusSdkConfig parser(ErrorParser parser) {
            this.parser = parser;
            return this;
        }
    }

}
