/*
 * Carries only a trade id, fixed at construction.
 */
package cn.uc.paysdk.face.commons;

/**
 * 支付成功的结果
 */
public class Response {
    private final String tradeId;

    public Response(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getTradeId() {
        return tradeId;
    }
}
