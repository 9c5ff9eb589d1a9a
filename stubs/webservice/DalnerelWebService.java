/*
 * Stand-in for the app's SOAP web service, DalnerelService.asmx in namespace http://tempuri.org/
 * (the service itself can't be had): a small working replacement written from the app's callers.
 * Plain Java (com.sun.net.httpserver and the JDK's XML), state in memory. It answers SOAP 1.1
 * POSTs to /DalnerelService.asmx with <Op>Response/<Op>Result and serves the profile pictures
 * it was given at /images/<UserID>.<ProfilePicExt>.
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DalnerelWebService
{
	static final String SOAP_NAMESPACE = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String NAMESPACE = "http://tempuri.org/";
	static final double EARTH_RADIUS_MILES = 3958.8;
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneOffset.UTC);

	static class User
	{
		int id;
		String userName, suffix, firstName, middleName, lastName, email, password, gender, country, city, state, zipCode, phoneNumber, picExt;
		byte[] picture;
		double lat, lng;
		Instant createdOn, updatedOn;
		String deviceId = "", milesMin = "", milesMax = "";
		// whether anyone may see this user on the map
		boolean mapVisible = true;
		// ids of the users who invited this one and wait for an answer
		Set<Integer> invitedBy = new LinkedHashSet<Integer>();
		// friend id -> whether that friend may see this user
		Map<Integer, Boolean> friends = new LinkedHashMap<Integer, Boolean>();
	}

	private HttpServer mServer;
	private final Map<Integer, User> mUsers = new LinkedHashMap<Integer, User>();
	private int mNextId = 1;

	public static DalnerelWebService start(int port)
	{
		DalnerelWebService service = new DalnerelWebService();
		try
		{
			service.mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		}
		catch(IOException e)
		{
			throw new UncheckedIOException(e);
		}
		service.mServer.createContext("/DalnerelService.asmx", service::soap);
		service.mServer.createContext("/images/", service::image);
		service.mServer.start();
		return service;
	}

	public String url()
	{
		return base() + "/DalnerelService.asmx";
	}

	public void stop()
	{
		mServer.stop(0);
	}

	public static void main(String[] args) throws InterruptedException
	{
		DalnerelWebService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(service.url());
		Thread.currentThread().join();
	}

	private String base()
	{
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	// ---------------------------------------------------------------- HTTP

	private void soap(HttpExchange exchange) throws IOException
	{
		String operation = null;
		String result;
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			Element envelope = builder.parse(exchange.getRequestBody()).getDocumentElement();
			Element body = null;
			for(Element e = firstElement(envelope); e != null; e = nextElement(e))
			{
				if(SOAP_NAMESPACE.equals(e.getNamespaceURI()) && "Body".equals(e.getLocalName()))
				{
					body = e;
				}
			}
			if(!SOAP_NAMESPACE.equals(envelope.getNamespaceURI()) || !"Envelope".equals(envelope.getLocalName()) || body == null)
			{
				throw new IllegalArgumentException("Malformed request: not a SOAP 1.1 envelope with a Body");
			}
			Element method = firstElement(body);
			if(method == null)
			{
				throw new IllegalArgumentException("Malformed request: the SOAP Body holds no operation");
			}
			Map<String, String> params = new HashMap<String, String>();
			for(Element e = firstElement(method); e != null; e = nextElement(e))
			{
				params.put(e.getLocalName(), e.getTextContent());
			}
			operation = method.getLocalName();
			result = call(operation, params);
		}
		catch(SAXException e)
		{
			send(exchange, 500, fault("Malformed request: " + e.getMessage()));
			return;
		}
		catch(IllegalArgumentException e)
		{
			send(exchange, 500, fault(e.getMessage()));
			return;
		}
		catch(ParserConfigurationException e)
		{
			throw new IllegalStateException(e);
		}
		send(exchange, 200, "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + SOAP_NAMESPACE + "\"><soap:Body>"
				+ "<" + operation + "Response xmlns=\"" + NAMESPACE + "\">" + wrap(operation + "Result", result)
				+ "</" + operation + "Response></soap:Body></soap:Envelope>");
	}

	private static String fault(String why)
	{
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + SOAP_NAMESPACE + "\"><soap:Body><soap:Fault>"
				+ "<faultcode>soap:Client</faultcode>" + el("faultstring", why)
				+ "</soap:Fault></soap:Body></soap:Envelope>";
	}

	private static void send(HttpExchange exchange, int status, String xml) throws IOException
	{
		send(exchange, status, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	// GET /images/<UserID>.<ProfilePicExt>
	private void image(HttpExchange exchange) throws IOException
	{
		String name = exchange.getRequestURI().getPath().substring("/images/".length());
		byte[] picture = null;
		String ext = "";
		synchronized(this)
		{
			int dot = name.lastIndexOf('.');
			User u = dot < 0 ? null : user(name.substring(0, dot));
			if(u != null && u.picture != null && u.picExt.equals(name.substring(dot + 1)))
			{
				picture = u.picture;
				ext = u.picExt;
			}
		}
		if(picture == null)
		{
			send(exchange, 404, "text/plain", ("No picture " + name).getBytes(StandardCharsets.UTF_8));
		}
		else
		{
			send(exchange, 200, "image/" + ext, picture);
		}
	}

	// ---------------------------------------------------------------- operations

	/**
	 * Runs one operation and returns the content of its <Op>Result element.
	 */
	private synchronized String call(String operation, Map<String, String> p)
	{
		switch(operation)
		{
			case "ValdiateUser":
				return validateUser(p);
			case "SendPasswordEmail":
				return "" + (byEmail(p(p, "EmailAddress")) != null);
			case "RegisterUser":
				return registerUser(p);
			case "EditUser":
				return editUser(p);
			case "GetUserDetailByUserId":
			{
				User u = user(p(p, "UserId"));
				return u == null ? "" : fields(u);
			}
			case "ChangeInUserPosition":
			{
				User u = user(p(p, "UserId"));
				if(u == null)
				{
					return "false";
				}
				u.lat = number(p, "Latitude");
				u.lng = number(p, "longitude");
				u.updatedOn = Instant.now();
				u.deviceId = p(p, "deviceId");
				return "true";
			}
			case "SearchUserByLongLat":
				return searchUserByLongLat(p);
			case "AddfriendRequest":
				return el("resstring", addFriendRequest(user(p(p, "userid")), p(p, "EmailAddress").trim()));
			case "PendingFriendList":
			{
				User u = user(p(p, "UserId"));
				StringBuilder list = new StringBuilder();
				if(u != null)
				{
					for(int id : u.invitedBy)
					{
						list.append(userElement(mUsers.get(id), u, ""));
					}
				}
				return list.toString();
			}
			case "AcceptDenyFriends":
				return acceptDenyFriends(p);
			case "GetUserFriendList":
				return getUserFriendList(p);
			case "FreindRequestcancel":
			{
				User u = user(p(p, "UserId"));
				User friend = user(p(p, "FriendId"));
				if(u == null || friend == null || u.friends.remove(friend.id) == null)
				{
					return "false";
				}
				friend.friends.remove(u.id);
				return "true";
			}
			case "ParticularUserLocationCheckFlag":
			{
				User u = user(p(p, "UserId"));
				User friend = user(p(p, "FriendId"));
				if(u == null)
				{
					return el("UserResponse", "UserIdNotExist");
				}
				if(friend == null || !u.friends.containsKey(friend.id))
				{
					return el("UserResponse", "FriendIdNotExist");
				}
				u.friends.put(friend.id, flag(p, "Flag"));
				return el("UserResponse", "Sucess");
			}
			case "UserLocationCheckFlag":
			{
				User u = user(p(p, "UserId"));
				if(u == null)
				{
					return el("UserResponse", "UserIdNotExist");
				}
				u.mapVisible = flag(p, "Flag");
				return el("UserResponse", "Sucess");
			}
			case "UsersettingMiles":
			{
				User u = user(p(p, "UserId"));
				if(u == null)
				{
					return "false";
				}
				u.milesMin = p(p, "MilesMin");
				u.milesMax = p(p, "MiliesMax");
				return "true";
			}
			default:
				throw new IllegalArgumentException("Unknown operation " + operation);
		}
	}

	private String validateUser(Map<String, String> p)
	{
		User u = byEmail(p(p, "EmailAddress"));
		String answer;
		if(u == null)
		{
			answer = "EmailIdNotExist";
		}
		else if(!u.password.equals(p(p, "Password")))
		{
			answer = "PasswordNotMatch";
		}
		else
		{
			answer = "Sucess";
			u.deviceId = p(p, "TokenId");
		}
		return el("AuthenticateResponse", answer) + el("UserID", answer.equals("Sucess") ? u.id : 0);
	}

	private String registerUser(Map<String, String> p)
	{
		if(byEmail(p(p, "EmailAddress")) != null)
		{
			return el("UserID", 0) + el("UserResponse", "EmailIDAlreadyExist");
		}
		User u = new User();
		u.id = mNextId++;
		u.email = p(p, "EmailAddress").trim();
		u.password = p(p, "Password");
		u.createdOn = Instant.now();
		profile(u, p);
		mUsers.put(u.id, u);
		return el("UserID", u.id) + el("UserResponse", "Sucess");
	}

	private String editUser(Map<String, String> p)
	{
		User u = user(p(p, "UserID"));
		if(u == null)
		{
			return el("UserID", p(p, "UserID")) + el("UserResponse", "UserIdNotExist");
		}
		profile(u, p);
		return el("UserID", u.id) + el("UserResponse", "Sucess");
	}

	/**
	 * The fields RegisterUser and EditUser share. EditUser sends an empty UserName and, when no new
	 * picture was taken, an empty ProfileImage: those keep what was there.
	 */
	private void profile(User u, Map<String, String> p)
	{
		if(p(p, "UserName").length() > 0 || u.userName == null)
		{
			u.userName = p(p, "UserName");
		}
		u.suffix = p(p, "Suffix");
		u.firstName = p(p, "FirstName");
		u.middleName = p(p, "MiddleName");
		u.lastName = p(p, "LastName");
		u.gender = p(p, "Gender");
		u.country = p(p, "Country");
		u.city = p(p, "City");
		u.state = p(p, "State");
		u.zipCode = p(p, "ZipCode");
		u.phoneNumber = p(p, "PhoneNumber");
		u.picExt = p(p, "ProfilePicExt");
		if(p(p, "ProfileImage").trim().length() > 0)
		{
			u.picture = Base64.getMimeDecoder().decode(p(p, "ProfileImage"));
		}
		u.lat = number(p, "Lat");
		u.lng = number(p, "Long");
		u.updatedOn = Instant.now();
	}

	private String searchUserByLongLat(Map<String, String> p)
	{
		User u = user(p(p, "UserId"));
		final double lat = number(p, "Latitude");
		final double lng = number(p, "longitude");
		double min = p(p, "MilesMin").length() > 0 ? number(p, "MilesMin") : 0;
		double max = p(p, "MiliesMax").length() > 0 ? number(p, "MiliesMax") : Double.POSITIVE_INFINITY;
		List<User> found = new ArrayList<User>();
		for(User other : mUsers.values())
		{
			double d = miles(lat, lng, other.lat, other.lng);
			if(other != u && d >= min && d <= max)
			{
				found.add(other);
			}
		}
		found.sort(Comparator.comparingDouble(other -> miles(lat, lng, other.lat, other.lng)));
		StringBuilder list = new StringBuilder();
		for(User other : found)
		{
			// a friend who blocked this user is not shown on the map to them either
			boolean visible = other.mapVisible && (u == null || other.friends.getOrDefault(u.id, true));
			list.append("<UserDetail>" + fields(other) + el("Distance", decimal(miles(lat, lng, other.lat, other.lng)))
					+ el("User_LocationCheck_Flag", visible) + "</UserDetail>");
		}
		return list.toString();
	}

	private String addFriendRequest(User inviter, String email)
	{
		User invitee = byEmail(email);
		if(inviter == null)
		{
			return "Your account was not found, so no invitation was sent.";
		}
		if(invitee == null)
		{
			return "No DALNEREL user has the email address " + email + ".";
		}
		if(invitee == inviter)
		{
			return "You cannot invite yourself.";
		}
		if(inviter.friends.containsKey(invitee.id))
		{
			return email + " is already your friend.";
		}
		if(invitee.invitedBy.contains(inviter.id))
		{
			return "You have already invited " + email + ".";
		}
		if(inviter.invitedBy.contains(invitee.id))
		{
			return email + " has already invited you: see your invitations.";
		}
		invitee.invitedBy.add(inviter.id);
		return "Your invitation has been sent to " + email + ".";
	}

	private String acceptDenyFriends(Map<String, String> p)
	{
		User inviter = user(p(p, "UserId"));
		User answerer = byEmail(p(p, "EmailAddress"));
		if(inviter == null || answerer == null || !answerer.invitedBy.remove(inviter.id))
		{
			return "false";
		}
		if(p(p, "AcceptDeny").trim().equals("1"))
		{
			inviter.invitedBy.remove(answerer.id);
			inviter.friends.put(answerer.id, true);
			answerer.friends.put(inviter.id, true);
		}
		return "true";
	}

	private String getUserFriendList(Map<String, String> p)
	{
		User u = user(p(p, "UserId"));
		if(u == null)
		{
			return "<UserDetail>" + el("errorMessage", "No user has the UserId " + p(p, "UserId") + ".") + "</UserDetail>";
		}
		StringBuilder list = new StringBuilder();
		for(Map.Entry<Integer, Boolean> e : u.friends.entrySet())
		{
			User friend = mUsers.get(e.getKey());
			boolean friendLetsMeSee = friend.mapVisible && friend.friends.getOrDefault(u.id, false);
			list.append(userElement(friend, u, el("UserLocationCheckFlag", friendLetsMeSee) + el("Flag_Status", e.getValue())));
		}
		return list.toString();
	}

	// ---------------------------------------------------------------- users

	private String userElement(User u, User from, String flags)
	{
		return "<UserDetail>" + fields(u) + el("Distance", decimal(miles(from.lat, from.lng, u.lat, u.lng))) + flags + "</UserDetail>";
	}

	private String fields(User u)
	{
		return el("UserID", u.id) + el("UserName", u.userName) + el("Suffix", u.suffix) + el("FirstName", u.firstName)
				+ el("MiddleName", u.middleName) + el("LastName", u.lastName) + el("EmailAddress", u.email)
				+ el("Password", u.password) + el("Gender", u.gender) + el("Country", u.country) + el("City", u.city)
				+ el("State", u.state) + el("ZipCode", u.zipCode) + el("PhoneNumber", u.phoneNumber)
				+ el("ImagePath", u.picture == null ? "" : base() + "/images/" + u.id + "." + u.picExt)
				+ el("ProfilePicExt", u.picExt) + el("Lat", BigDecimal.valueOf(u.lat).toPlainString())
				+ el("Long", BigDecimal.valueOf(u.lng).toPlainString()) + el("CreatedOn", TIME.format(u.createdOn))
				+ el("UpdatedOn", TIME.format(u.updatedOn));
	}

	private User user(String id)
	{
		try
		{
			return mUsers.get(Integer.parseInt(id.trim()));
		}
		catch(NumberFormatException e)
		{
			return null;
		}
	}

	private User byEmail(String email)
	{
		for(User u : mUsers.values())
		{
			if(u.email.equalsIgnoreCase(email.trim()))
			{
				return u;
			}
		}
		return null;
	}

	// Great-circle distance in miles (haversine).
	static double miles(double lat1, double lng1, double lat2, double lng2)
	{
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * EARTH_RADIUS_MILES * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	// ---------------------------------------------------------------- text

	private static String p(Map<String, String> p, String name)
	{
		String value = p.get(name);
		return value == null ? "" : value;
	}

	private static double number(Map<String, String> p, String name)
	{
		try
		{
			return Double.parseDouble(p(p, name).trim());
		}
		catch(NumberFormatException e)
		{
			throw new IllegalArgumentException("Malformed request: " + name + " is not a number: \"" + p(p, name) + "\"");
		}
	}

	private static boolean flag(Map<String, String> p, String name)
	{
		return p(p, name).trim().equalsIgnoreCase("true");
	}

	private static String decimal(double miles)
	{
		return BigDecimal.valueOf(miles).setScale(6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	private static String el(String name, Object value)
	{
		return wrap(name, escape("" + value));
	}

	// an empty value is an empty element
	private static String wrap(String name, String xml)
	{
		return xml.length() == 0 ? "<" + name + " />" : "<" + name + ">" + xml + "</" + name + ">";
	}

	private static String escape(String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Element firstElement(Node parent)
	{
		Node n = parent.getFirstChild();
		while(n != null && n.getNodeType() != Node.ELEMENT_NODE)
		{
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static Element nextElement(Node node)
	{
		Node n = node.getNextSibling();
		while(n != null && n.getNodeType() != Node.ELEMENT_NODE)
		{
			n = n.getNextSibling();
		}
		return (Element) n;
	}
}
