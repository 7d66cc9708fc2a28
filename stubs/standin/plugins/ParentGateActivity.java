// Stand-in for the parent lock plugin's validation screen: a plain parental gate asking the year of birth. A year at least
// 18 years before the current one answers RESULT_OK; a later year, an empty or non-numeric answer, or Back answers RESULT_CANCELED.
package standin.plugins;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class ParentGateActivity extends Activity {

    private static final int ADULT_AGE = 18;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView question = new TextView(this);
        question.setText("Ask a parent: what is your year of birth?");
        EditText answer = new EditText(this);
        answer.setHint("Year of birth");
        answer.setInputType(InputType.TYPE_CLASS_NUMBER);
        Button confirm = new Button(this);
        confirm.setText("Confirm");
        confirm.setOnClickListener(view -> {
            boolean adult = isAdult(answer.getText().toString());
            System.out.println("parent lock: the gate " + (adult ? "lets the user on" : "refuses"));
            setResult(adult ? RESULT_OK : RESULT_CANCELED);
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(question);
        layout.addView(answer);
        layout.addView(confirm);
        setContentView(layout);
    }

    private static boolean isAdult(String year) {
        try {
            // With current year Y, any year up to Y - 18 passes; surrounding spaces are trimmed
            // first.
            return Integer.parseInt(year.trim()) <= Calendar.getInstance().get(Calendar.YEAR) - ADULT_AGE;
        } catch (NumberFormatException notAYear) {
            return false;
        }
    }
}
