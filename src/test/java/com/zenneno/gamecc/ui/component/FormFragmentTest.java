package com.zenneno.gamecc.ui.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quemb.qmbform.descriptor.FormDescriptor;
import com.quemb.qmbform.descriptor.FormItemDescriptor;
import com.quemb.qmbform.descriptor.RowDescriptor;
import com.quemb.qmbform.descriptor.SectionDescriptor;
import com.quemb.qmbform.descriptor.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FormFragmentTest {

  /** Rows built the way the host edit and user forms build theirs. */
  public static class HostForm extends FormFragment {
    final List<String> events = new ArrayList<>();
    RowDescriptor balanceRow;

    @Override
    protected FormDescriptor createFormDescriptor() {
      FormDescriptor form = FormDescriptor.newInstance();
      SectionDescriptor info = SectionDescriptor.newInstance("section_info", "");
      form.addSection(info);
      RowDescriptor title = RowDescriptor.newInstance("title", "detailTextInline", "Name", new Value("Den"));
      title.setMaxLength(16);
      info.addRow(title);
      RowDescriptor theme = RowDescriptor.newInstance("theme", "selectorPickerDialog", "Theme", new Value("Blue"));
      theme.setDataSource(listener -> listener.onDataSourceLoaded(Arrays.asList("Blue", "Green")));
      info.addRow(theme);
      SectionDescriptor other = SectionDescriptor.newInstance("section_switch", "");
      form.addSection(other);
      other.addRow(RowDescriptor.newInstance("share", "booleanSwitch", "Sharing", new Value(false)));
      other.addRow(balanceRow = RowDescriptor.newInstance("balance", "detailInline", "Balance", new Value("...")));
      other.addRow(RowDescriptor.newInstance("delete", "buttonInline", "Delete"));
      return form;
    }

    @Override
    public void onValueChanged(RowDescriptor row, Value oldValue, Value newValue) {
      events.add(row.getTag() + ": " + oldValue.getValue() + " -> " + newValue.getValue());
    }

    @Override
    public void onFormRowClick(FormItemDescriptor row) {
      events.add("click " + row.getTag());
    }
  }

  @Test
  public void rowsShowTheirValuesAndReportTheUsersChanges() {
    AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
    HostForm form = new HostForm();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, form).commitNow();
    ListView list = form.listView;
    layout(list);
    assertEquals(7, list.getChildCount());
    assertEquals("Name Den", rowText(list, 1));
    assertEquals("Theme Blue", rowText(list, 2));
    assertEquals("Balance ...", rowText(list, 5));

    ((EditText) ((LinearLayout) list.getChildAt(1)).getChildAt(1)).setText("Living room");
    list.performItemClick(list.getChildAt(2), 2, 2);
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    ((Switch) ((LinearLayout) list.getChildAt(4)).getChildAt(1)).performClick();
    list.performItemClick(list.getChildAt(6), 6, 6);
    form.balanceRow.getValue().setValue("12.5");
    layout(list);

    assertEquals(Arrays.asList("title: Den -> Living room", "theme: Blue -> Green", "share: false -> true",
        "click delete"), form.events);
    assertEquals("Theme Green", rowText(list, 2));
    assertEquals("Balance 12.5", rowText(list, 5));
  }

  private static void layout(ListView list) {
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 480, 2000);
  }

  private static String rowText(ListView list, int position) {
    LinearLayout row = (LinearLayout) list.getChildAt(position);
    return ((TextView) row.getChildAt(0)).getText() + " " + ((TextView) row.getChildAt(1)).getText();
  }
}
