/*
 * Checks that ProjectUtil.SortIntBySpecifyInvert orders maps by an int field, largest first.
 */
package cn.com.prirarix.lordalin2;

import static org.junit.Assert.assertEquals;

import cn.com.prirarix.lordalin2.speedtest.common.ProjectUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ProjectUtilTest {

    private static Map<String, Object> row(int value) {
        Map<String, Object> row = new HashMap<>();
        row.put("okLocationNum", value);
        return row;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sortsLargestFirstAcrossTheWholeIntRange() {
        // The extremes would catch a comparator that subtracts values: Integer.MAX_VALUE minus -1
        // wraps to Integer.MIN_VALUE and would flip the order.
        List<Map<String, Object>> rows = new ArrayList<>(Arrays.asList(row(3), row(-1), row(Integer.MAX_VALUE),
                row(7), row(Integer.MIN_VALUE)));
        Collections.sort(rows, new ProjectUtil.SortIntBySpecifyInvert("okLocationNum"));
        List<Object> sorted = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            sorted.add(row.get("okLocationNum"));
        }
        assertEquals(Arrays.asList(Integer.MAX_VALUE, 7, 3, -1, Integer.MIN_VALUE), sorted);
    }
}
