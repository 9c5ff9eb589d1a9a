/*
 * Checks three small pieces of the app in isolation: the local database's row lifecycle, the
 * ordered properties of a registration record, and the toast helper. Each test builds its object
 * directly on the test context, and none of them calls the remote service.
 */
package com.dalnerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Toast;

import com.dalnerel.data.UserData;
import com.dalnerel.data.UserRegistrationInfo;
import com.utility.ViewToastMsg;

import org.junit.Test;
import org.ksoap2.serialization.PropertyInfo;
import org.robolectric.shadows.ShadowToast;

/** Job 19: the local store, UserRegistrationInfo's properties by index, ViewToastMsg. */
public class DataTest extends AppTest
{
	@Test
	public void storeInsertsLooksUpReadsUpdatesAndDeletesARow()
	{
		// open() returns the store itself, so it can be chained, and the close() at the end pairs
		// with it.
		DalnerelDataBase store = new DalnerelDataBase(context).open();
		// insertTitle returns a positive row id on success. Lookups and updates take the id as a
		// String, while deleteTitle takes it as an int.
		assertTrue(store.insertTitle("12", "Bob", "10:00") > 0);
		// getAllTitles only answers whether a row with that id exists; getAll returns the row, or
		// null when there is none.
		assertTrue(store.getAllTitles("12"));
		assertFalse(store.getAllTitles("13"));
		UserData row = store.getAll("12");
		assertEquals("12 Bob 10:00", row.mId + " " + row.mName + " " + row.mTime);
		assertNull(store.getAll("13"));

		assertTrue(store.updateTime("12", "11:30"));
		assertEquals("11:30", store.getAll("12").mTime);
		// An unknown id gives false and creates no row, as the next check shows.
		assertFalse(store.updateTime("13", "11:30"));
		assertFalse(store.getAllTitles("13"));

		assertTrue(store.deleteTitle(12));
		assertFalse(store.getAllTitles("12"));
		// A second delete of the same id returns false, so delete reports whether a row was
		// actually removed.
		assertFalse(store.deleteTitle(12));
		store.close();
	}

	@Test
	public void registrationInfoReadsAndWritesItsSeventeenPropertiesByIndex() throws Exception
	{
		// The values are given in constructor order, so index i should read back as "v" followed
		// by i.
		UserRegistrationInfo info = new UserRegistrationInfo("v0", "v1", "v2", "v3", "v4", "v5", "v6", "v7", "v8", "v9", "v10", "v11", "v12",
				"v13", "v14", "v15", "v16");
		assertEquals(17, info.getPropertyCount());
		String names = "";
		for(int i = 0; i < 17; i++)
		{
			PropertyInfo property = new PropertyInfo();
			// getPropertyInfo fills the passed PropertyInfo with the name, type and namespace of
			// property i.
			info.getPropertyInfo(i, null, property);
			assertEquals(PropertyInfo.STRING_CLASS, property.type);
			assertEquals("http://schemas.datacontract.org/2004/07/Entity", property.namespace);
			assertEquals("v" + i, info.getProperty(i));
			// Reflection on the reported name proves that index i maps to the public field of that
			// name, both when reading and, after setProperty, when writing.
			assertEquals("v" + i, UserRegistrationInfo.class.getField(property.name).get(info));
			info.setProperty(i, "w" + i);
			assertEquals("w" + i, UserRegistrationInfo.class.getField(property.name).get(info));
			names += property.name + " ";
		}
		assertEquals("Password UserName Suffix FirstName MiddleName LastName EmailAddress Gender Country City State ZipCode PhoneNumber "
				+ "ProfilePicExt ProfileImage Lat Long ", names);
		// An index past the last of the 17 properties reads back as null rather than throwing.
		assertNull(info.getProperty(17));
	}

	@Test
	public void viewToastMsgShowsItsToast()
	{
		// The constructor alone shows the toast.
		new ViewToastMsg(context, "Saved");
		assertEquals("Saved", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}
}
