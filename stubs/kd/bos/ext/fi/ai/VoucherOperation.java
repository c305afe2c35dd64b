/*
 * 平台替身（stand-in）：凭证操作。
 */
package kd.bos.ext.fi.ai;

public enum VoucherOperation {

    /**
     * 生成凭证
     */
    Generate("generate"),

    /**
     * 删除凭证
     */
    Delete("delete");

    private final String value;

    VoucherOperation(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
