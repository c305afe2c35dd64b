/*
 * Checks how the hand-input core-bill checks find a sale order by bill number within the org in
 * params, and which map they return. setUp saves two orders in different organisations. The params
 * helper always asks for org 1 and for the customer field under corebillcustomer.
 */
package kd.fi.cas.mservice.corebill;

import static kd.fi.cas.TestRows.save;
import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.servicehelper.DataStore;

public class CoreBillSettingHandInputServiceTest {

    @Before
    public void setUp() {
        // Empties the saved rows so each test sees only these two orders.
        DataStore.clear();
        save("sm_salorder", 301L, "billno", "XSDD-001", "org", save("bos_org", 1L), "customer", "客户甲");
        save("sm_salorder", 302L, "billno", "XSDD-002", "org", save("bos_org", 2L), "customer", "客户乙");
    }

    @Test
    public void checkRecBillFindsCoreBillOfOrgWithExtFields() {
        Map<String, Object> expected = new HashMap<>();
        expected.put("isSuccess", "true");
        // The single receipt check returns both the found id and the extra field with the e_
        // prefix, and isSuccess as the string "true".
        expected.put("e_corebillid", 301L);
        expected.put("e_corebillcustomer", "客户甲");
        assertEquals(expected, CoreBillSettingHandInputService.checkRecBill(params("XSDD-001", null)));
    }

    @Test
    public void checkClaimBillBatchAndNotFound() {
        Map<String, Object> expected = new HashMap<>();
        expected.put("isSuccess", "true");
        expected.put("corebillid", 301L);
        // The batch claim check returns corebillid without the prefix and, for this call, no extra
        // field.
        assertEquals(expected, CoreBillSettingHandInputService.checkClaimBill(params("XSDD-001", "true")));

        Map<String, Object> notFound = Collections.singletonMap("isSuccess", "false");
        // XSDD-002 exists but in org 2, so under org 1 it counts as not found; a number that does
        // not exist and an empty number give the same single entry, isSuccess "false".
        assertEquals(notFound, CoreBillSettingHandInputService.checkClaimBill(params("XSDD-002", null)));
        assertEquals(notFound, CoreBillSettingHandInputService.checkClaimBill(params("XSDD-999", null)));
        assertEquals(notFound, CoreBillSettingHandInputService.checkClaimBill(params("", "true")));
    }

    /**
     * isBatchOp may be null, and is then stored as a null value under IS_BATCH_OP.
     */
    private static Map<String, Object> params(String billNo, String isBatchOp) {
        Map<String, Object> params = new HashMap<>();
        params.put("billno", billNo);
        params.put("entitynumber", "sm_salorder");
        params.put("org", 1L);
        params.put("IS_BATCH_OP", isBatchOp);
        params.put("EXT_QUERY_FIELD_MAP", Collections.singletonMap("customer", "corebillcustomer"));
        return params;
    }
}
