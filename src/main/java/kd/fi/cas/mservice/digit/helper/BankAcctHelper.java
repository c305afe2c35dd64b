/*
 * Queries bd_accountbanks for rows whose isvirtual equals true and returns their ids.
 */
package kd.fi.cas.mservice.digit.helper;

import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 银行账户帮助类
 */
public class BankAcctHelper {

    /**
     * 虚拟账户的id
     */
    public static Set<Object> getVirtAcctIds() {
        // Collecting into a Set merges repeated ids; with no virtual account the set is empty.
        return QueryServiceHelper.query("bd_accountbanks", "id", new QFilter[]{new QFilter("isvirtual", "=", true)})
                .stream().map(v -> v.get("id")).collect(Collectors.toSet());
    }
}
