package com.sdk.finances.http;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import cz.msebera.android.httpclient.cookie.Cookie;
import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

/**
 * A wrapper class around {@link Cookie} and/or {@link BasicClientCookie}
 * designed for use in {@link ObjectOutputStream}.
 *
 * <p>
 * {@link Cookie} itself is not serializable. To overcome this,
 * {@link Cookie} instances are wrapped inside instances of
 * {@link SerializableCookie}, which handle the actual serialization.
 * </p>
 */
public class SerializableCookie implements Serializable {

	private static final long serialVersionUID = 6374381828722046732L;
	private final transient Cookie cookie;
	private transient BasicClientCookie restoredCookie;

	public SerializableCookie(Cookie cookie)
	{
		this.cookie = cookie;
	}

	public Cookie getCookie()
	{
		Cookie bestCookie = cookie;
		// Both fields are transient, so after deserialization cookie is null and only the rebuilt
		// copy can be returned.
		if(restoredCookie != null)
		{
			bestCookie = restoredCookie;
		}
		return bestCookie;
	}

	/**
	 * Fields are written in a fixed order that readObject must read back exactly; version and
	 * secure go last as primitives.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.writeObject(cookie.getName());
		out.writeObject(cookie.getValue());
		out.writeObject(cookie.getComment());
		out.writeObject(cookie.getDomain());
		out.writeObject(cookie.getExpiryDate());
		out.writeObject(cookie.getPath());
		out.writeInt(cookie.getVersion());
		out.writeBoolean(cookie.isSecure());
	}

	/**
	 * Rebuilds only the fields writeObject stored; any other cookie attributes are not kept.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		String name = (String)in.readObject();
		String value = (String)in.readObject();
		restoredCookie =  new BasicClientCookie(name, value);
		restoredCookie.setComment((String)in.readObject());
		restoredCookie.setDomain((String)in.readObject());
		restoredCookie.setExpiryDate((Date)in.readObject());
		restoredCookie.setPath((String)in.readObject());
		restoredCookie.setVersion(in.readInt());
		restoredCookie.setSecure(in.readBoolean());
	}
}
