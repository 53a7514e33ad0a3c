package mineRio.Android.Camera360Memento;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/** the Spring Festival greeting that SpringFestivalWishes' notification opens: a tap or BACK closes it. */
public class SpringFestival extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spring_festival);
		findViewById(R.id.spring_festival_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
