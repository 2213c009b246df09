/*
 * Checks that LoginClient.buildQuery joins NameValue pairs with = and &, form-encodes values in
 * EUC-KR so spaces become + and reserved characters are escaped, and returns an empty string for
 * no pairs.
 */
package com.zenvalia.android.mlbpark.http;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

/** The sign-in form's encoding. */
public class LoginClientTest {

	@Test
	public void queryEncodesValuesInEucKrAndKeepsNames() throws Exception {
		ArrayList params = new ArrayList();
		params.add(new NameValue("bid", "한 글"));
		params.add(new NameValue("gourl", "http://a.b/?x=1&y"));

		assertEquals("bid=%C7%D1+%B1%DB&gourl=http%3A%2F%2Fa.b%2F%3Fx%3D1%26y", LoginClient.buildQuery(params));
		assertEquals("", LoginClient.buildQuery(new ArrayList()));
	}
}
