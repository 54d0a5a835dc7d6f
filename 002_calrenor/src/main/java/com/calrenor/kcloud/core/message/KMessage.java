package com.calrenor.kcloud.core.message;

/**
 * 一个通用的消息序列化对象
 *
 */
public class KMessage implements java.io.Serializable {
    private static final long serialVersionUID = 6428782891556589121L;
    private KMessageHeaders headers;
    private String body;

    public KMessage() {

    }

    public KMessage(String body) {
        this.body = body;
    }

    public KMessage(KMessageHeaders headers, String body) {
        this.headers = headers;
        this.body = body;
    }

    /**
     * 添加租户头
     * @param tenancy 租户
     * @return KMessage
     */
    public KMessage addTenancyHeader(String tenancy) {
        KMessageHeaders messageHeaders = getHeaders() == null ? new KMessageHeaders() : getHeaders();
        messageHeaders.setTenancy(tenancy);
        this.headers = messageHeaders;
        return this;
    }

    /**
     * 消息体内容
     * @return body
     */
    public String getBody() {
        return body;
    }

    /**
     * 消息体
     * @param body 消息体内容
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * 消息头
     * @return KMessageHeaders
     */
    public KMessageHeaders getHeaders() {
        return headers;
    }

    /**
     * 设置消息头
     * @param headers KMessageHeaders
     */
    public void setHeaders(KMessageHeaders headers) {
        this.headers = headers;
    }

    /**
     * 消息头
     */
    class KMessageHeaders implements java.io.Serializable {
        private static final long serialVersionUID = 4688176250776968658L;
        // tenancy 内容（租户编码）
        private String tenancy;

        /**
         * 获取租户编码
         * @return 租户
         */
        public String getTenancy() {
            return tenancy;
        }

        /**
         * 设置租户编码
         * @param tenancy 租户
         */
        public void setTenancy(String tenancy) {
            this.tenancy = tenancy;
        }
    }
}
