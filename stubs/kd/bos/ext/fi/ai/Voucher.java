/*
 * 平台替身（stand-in）：凭证。
 */
package kd.bos.ext.fi.ai;

public class Voucher {

    private final Long id;

    public Voucher(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
