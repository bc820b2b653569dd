package com.brilatra.tr;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher: shows the home page and switches between the public fragments, the trainee and
 * the trainer login. The new-message notifications open it too.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (savedInstanceState == null)
			goster(new AnaSayfaFragment());
	}

	// The menu buttons' android:onClick.
	public void menuSec(View v) {
		switch (v.getId()) {
			case R.id.menuAnaSayfa:
				goster(new AnaSayfaFragment());
				break;
			case R.id.menuKullanici:
				goster(new KullaniciFragment());
				break;
			case R.id.menuEgitmen:
				goster(new EgitmenFragment());
				break;
			case R.id.menuOtel:
				goster(new OtelFragment());
				break;
			case R.id.menuIletisim:
				goster(new IletisimFragment());
				break;
		}
	}

	private void goster(Fragment fragment) {
		getFragmentManager().beginTransaction().replace(R.id.fragmentContainer, fragment).commit();
	}
}
