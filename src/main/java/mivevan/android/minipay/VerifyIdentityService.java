/*
 * Data types for one MTOP identity-verification query. Request carries the env data and tbsid, and
 * Response wraps a Model whose VerifyIdentityBean holds module, text, product codes and a target
 * URL. VerifyIdentityServiceCallback reports either that bean or an error code and message.
 * MiniPay.getVerifyIdentityEnvData fills a Request, sends it, and unwraps the Response through
 * getData.
 */
package mivevan.android.minipay;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class VerifyIdentityService {


    public static class Request implements IMTOPDataObject {
        /**
         * Constants that name the MTOP API and its version. getVerifyIdentityEnvData sets data and
         * tbsid and leaves cqType at its default.
         */
        public static final String API_NAME = "mtop.zenvelix.trade.platform.risk.verify.identity.query";
        public static final String VERSION = "1.0";
        public static final boolean NEED_ECODE = true;

        /**
         * 环境数据
         */
        public String data;

        /**
         * 验证身份场景类型
         */
        public String cqType = "TRIP_BIOPAY_MENU";

        /**
         * 安全应答参数
         */
        public String tbsid;
    }

    /**
     * Wraps one VerifyIdentityBean, and getModel supplies the bean that onGetEnvDataSucceeded
     * receives.
     */
    public static class Model implements Serializable {

        private VerifyIdentityBean model;

        public Model() {

        }

        public Model(VerifyIdentityBean model) {
            this.model = model;
        }

        public VerifyIdentityBean getModel() {
            return model;
        }

        public void setModel(VerifyIdentityBean model) {
            this.model = model;
        }
    }

    /**
     * Value bean passed to the caller on success. Every field is null when it is built with the
     * no-arg constructor.
     */
    public static class VerifyIdentityBean implements Serializable {

        private String module;

        private String text;

        private String productCodes;

        private String targetURL;

        public VerifyIdentityBean() {

        }

        public VerifyIdentityBean(String module, String text, String productCodes, String targetURL) {
            this.module = module;
            this.text = text;
            this.productCodes = productCodes;
            this.targetURL = targetURL;
        }

        public String getModule() {
            return module;
        }

        public void setModule(String module) {
            this.module = module;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getProductCodes() {
            return productCodes;
        }

        public void setProductCodes(String productCodes) {
            this.productCodes = productCodes;
        }

        public String getTargetURL() {
            return targetURL;
        }

        public void setTargetURL(String targetURL) {
            this.targetURL = targetURL;
        }
    }

    /**
     * getData returns the Model, which MiniPay's convertToNeedObject passes on as the message's
     * response data.
     */
    public static class Response extends BaseOutDo implements IMTOPDataObject {
        Model data;

        @Override
        public Object getData() {
            return data;
        }

        public void setData(Model data) {
            this.data = data;
        }

    }

    /**
     * 获取验证身份环境数据的回调
     */
    public interface VerifyIdentityServiceCallback {
        /**
         * MiniPay reports code -1 for empty env data and -2 for cancellation, and otherwise passes
         * on the network message's error description.
         */
        void onGetEnvDataFailed(String code, String message);

        void onGetEnvDataSucceeded(VerifyIdentityBean bean);
    }


}
