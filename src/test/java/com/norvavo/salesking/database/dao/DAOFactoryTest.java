/*
 * Checks DAOFactory's models against a LitePal database under Robolectric, with rows seeded by
 * DBActionsTest.insert. One test covers the temporary negative ids handed out for tasks, process
 * ids and process details; the other covers the survey required type, survey answer image
 * availability and the customers of a store.
 */
package com.norvavo.salesking.database.dao;

import static com.norvavo.salesking.database.DBActionsTest.insert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DAOFactoryTest {

    @Before
    public void setUp() {
        LitePal.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void temporaryIdsGoOneBelowTheSmallestIdInUse() {
        // With no tasks, and with only positive ids, the next temporary id is -1; once -3 is in
        // use it becomes one below that, -4.
        assertEquals(-1, DAOFactory.getTaskModel().getMinTaskId());
        insert("task", "task_id", 7);
        assertEquals(-1, DAOFactory.getTaskModel().getMinTaskId());
        insert("task", "task_id", -3);
        assertEquals(-4, DAOFactory.getTaskModel().getMinTaskId());
        // a process id already used by saved details is not handed out again
        insert("task_process_detail", "task_proc_id", -2, "task_proc_det_id", -1);
        // The detail row holds process id -2 and detail id -1, so the next ones are -3 and -2,
        // each one below the smallest in use.
        assertEquals(-3, DAOFactory.getTaskModel().getMinTaskProcId());
        assertEquals(-2, DAOFactory.getTaskModel().getMinTaskProcDetId());
    }

    @Test
    public void surveyLookupsAndStoreCustomers() {
        // With no survey row the required type comes back as 1; once the row exists its stored
        // value 2 is returned.
        assertEquals(1, DAOFactory.getSurveyLogModel().getSurveyRequiredTypeBySurvId("4"));
        insert("survey", "surv_id", 4, "surv_required_type", 2);
        assertEquals(2, DAOFactory.getSurveyLogModel().getSurveyRequiredTypeBySurvId("4"));

        insert("survey_answer_image", "task_id", 8, "surv_ans_id", 3, "survey_answer_image_is_del", 1);
        // A deleted image does not count as available; a second, non-deleted row for the same task
        // and answer does.
        assertFalse(DAOFactory.getSurveyAnswerImageModel().isSurveyAnswerImageAvailable(8, 3));
        insert("survey_answer_image", "task_id", 8, "surv_ans_id", 3, "survey_answer_image_is_del", 0);
        assertTrue(DAOFactory.getSurveyAnswerImageModel().isSurveyAnswerImageAvailable(8, 3));

        insert("customer", "cust_id", 1, "ch_store_id", 5, "cust_is_del", 0);
        insert("customer", "cust_id", 2, "ch_store_id", 5, "cust_is_del", 1);
        insert("customer", "cust_id", 3, "ch_store_id", 6, "cust_is_del", 0);
        // Store 5 has two customers, but one is deleted; the customer of store 6 is not counted.
        assertEquals(1, DAOFactory.getCustomerModel().getCustomerByStoreId(5).size());
    }
}
