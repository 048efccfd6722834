// Stand-in for the app's REST server: the in-memory state it keeps, seeded from data.json.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the server knows. Gson fills it from data.json; times are "yyyy-MM-ddTHH:mm:ss"
 * strings (a seed may give "Ago": hours instead of a CreationTime). Passwords are MD5 hex digests,
 * as the app sends them.
 */
public class Data {

	public List<Member> Members = new ArrayList<>();
	public List<Follow> Follows = new ArrayList<>();
	public List<Tribe> Tribes = new ArrayList<>();
	public List<Recipe> Recipes = new ArrayList<>();
	public List<Comment> Comments = new ArrayList<>();
	public List<Donation> Donations = new ArrayList<>();
	public List<Collect> Collects = new ArrayList<>();
	public List<Collect> Histories = new ArrayList<>();
	public List<Notification> Notifications = new ArrayList<>();
	public List<Log> Logs = new ArrayList<>();
	public List<Order> Orders = new ArrayList<>();
	public List<JsonObject> Reports = new ArrayList<>();
	public List<JsonObject> Feedbacks = new ArrayList<>();
	public List<Prop> Props = new ArrayList<>();
	public List<Scene> Scenes = new ArrayList<>();

	// configuration served as it is
	public Map<String, JsonArray> Banners = new LinkedHashMap<>();
	public Map<String, JsonArray> CallKeys = new LinkedHashMap<>();
	public Map<String, List<String>> Tags = new LinkedHashMap<>();
	public Map<String, JsonArray> Enums = new LinkedHashMap<>();
	public JsonArray HotKeys = new JsonArray();
	public JsonArray Keywords = new JsonArray();
	public JsonArray Activities = new JsonArray();
	public JsonObject Attributes = new JsonObject();
	public JsonObject App = new JsonObject();
	/** GET /common/Index: banner location, tags, recommended scene */
	public JsonObject HomeIndex = new JsonObject();
	public JsonArray MallGoods = new JsonArray();
	public JsonObject Payment = new JsonObject();

	public static class Member {
		public int Id;
		public String Nickname;
		public String PhoneNumber;
		public String Password;
		public String ImgAccessKey;
		public String Description;
		public String Hometown;
		public String Birthday;
		public String Job;
		public String Education;
		public boolean Gender;
		public boolean IsBigV;
		public int Level = 1;
		public int Experience;
		public int Integral;
		public double IdealMoney;
		public int Height;
		public int Weight;
		public List<String> Tags = new ArrayList<>();
		public List<String> Favorites = new ArrayList<>();
		public List<String> Tastes = new ArrayList<>();
		public List<String> Efficacies = new ArrayList<>();
		public List<OAuth> OAuths = new ArrayList<>();
		public int InvitedBy;
		public boolean NotificationDisabled;
		public String LastSignIn;
		public int SignDays;
		public String CreationTime;
	}

	public static class OAuth {
		public int Type;
		public String Id;
		public String Nickname;
		public String AvatarUrl;
		public int Gender;
	}

	public static class Follow {
		public int From;
		public int To;
		// kept after an unfollow so that /member/following?lastSyncTime can report it
		public boolean IsDeleted;
		public String CreationTime;
	}

	public static class Tribe {
		public int Id;
		public String Name;
		public String Summary;
		public String ImgAccessKey;
		public List<String> Tags = new ArrayList<>();
		// 1 normal, 2 private, 3 frozen
		public int TribeStatus = 1;
		public boolean IsNeedReview;
		public boolean IsCate;
		public List<TribeMember> Members = new ArrayList<>();
		public String CreationTime;
	}

	public static class TribeMember {
		public int Id;
		// 1 founder, 2 manager, 3 member
		public int AccessLevel = 3;
		// 1 waiting for review, 3 joined
		public int Status = 3;
		public int PushRange = 1;
		public String LastVisit;
		public String CreationTime;
	}

	public static class Recipe {
		public int Id;
		// 1 video, 2 recipe, 3 post, 5 topic
		public int RecipeType;
		public int TribeId;
		public int MemberId;
		// 0 draft (after init), 3 shown, 4 shielded
		public int Status;
		public String Title;
		public String Subject;
		public String ImgAccessKey;
		public String VideoAccessKey;
		public int Duration;
		public String Tags;
		public String TribeTags;
		public String AttributeTags;
		public String Attentions;
		public JsonArray TopicRule = new JsonArray();
		public JsonArray Materials = new JsonArray();
		public JsonArray Procedures = new JsonArray();
		public boolean IsBest;
		public boolean IsTop;
		public boolean IsDeleted;
		public int ViewCount;
		public String CreationTime;
	}

	public static class Comment {
		public int Id;
		public int RecipeId;
		public int MemberId;
		public String Contents;
		// parts of a topic comment: {ImgAccessKey, Content}
		public JsonArray Comments = new JsonArray();
		public boolean IsTopic;
		public List<Vote> Votes = new ArrayList<>();
		public List<Reply> Replys = new ArrayList<>();
		public boolean IsDeleted;
		public String CreationTime;
	}

	public static class Vote {
		public int MemberId;
		public String CreationTime;
	}

	public static class Reply {
		public int Id;
		public int MemberId;
		public String Contents;
		public boolean IsDeleted;
		public String CreationTime;
	}

	public static class Donation {
		public int Id;
		public int RecipeId;
		public int MemberId;
		public int PropId;
		public int Number;
		public String CreationTime;
	}

	public static class Collect {
		public int MemberId;
		public int RecipeId;
		public String CreationTime;
	}

	public static class Notification {
		public int Id;
		public int MemberId;
		public String Message;
		public int NotificationType;
		public int RedirectType;
		public int ObjectId;
		public String Url;
		public boolean IsRead;
		public String CreationTime;
	}

	/** a change of points (Integral) or meal tickets (IdealMoney) */
	public static class Log {
		public int Id;
		public int MemberId;
		public String Message;
		public int Integral;
		public double IdealMoney;
		public String CreationTime;
	}

	public static class Order {
		public String OrderNo;
		public int MemberId;
		public double Money;
		public String Channel;
		public String Title;
		public boolean Paid;
		public String CreationTime;
	}

	/** a gift for recipes: Type 1 free (once per recipe), 2 paid in Integral, 3 paid in IdealMoney */
	public static class Prop {
		public int Id;
		public String Name;
		public String ImgAccessKey;
		public int Type;
		public int Integral;
		public double IdealMoney;
	}

	public static class Scene {
		public int Id;
		public String Name;
		public String ImgAccessKey;
		public int Number;
		public List<Integer> RecipeIds = new ArrayList<>();
	}
}
