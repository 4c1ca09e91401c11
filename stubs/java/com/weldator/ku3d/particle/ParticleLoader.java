// Stand-in for the 3D engine (com.weldator.ku3d): it draws nothing; reads a particle file from the app's assets.
package com.weldator.ku3d.particle;

import android.content.Context;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParticleLoader {
	// the file: XML with root <particleEmitterConfig>, one child element a setting with its value in a "value" attribute, e.g. <maxParticles value="200"/>.
	public static ParticleSystem load(Context context, String assetPath, boolean cache)
			throws IOException, XmlPullParserException {
		try (InputStream in = context.getAssets().open(assetPath)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			parser.nextTag();
			parser.require(XmlPullParser.START_TAG, null, "particleEmitterConfig");
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
			}
		}
		return new ParticleSystem();
	}
}
