/*
 * Holds string keys and a few fixed values as constants, grouped by nested classes named Adapter,
 * Intent, Preference, Request, Xml, AdapterScene and AdapterEffectClass. No logic runs here; other
 * code uses these strings as lookup names, so changing a value breaks the match with anything
 * already keyed by the old string. Some strings repeat across groups, such as "pushid", "ID",
 * "id", "preview" and "path", which is harmless only while each is used in a separate map or
 * store.
 */
package mineRio.Android.Camera360Memento.Bean;

public class K {

	public static final class Adapter {

		public static final class ShareTags {
			public static final String TEXT = "share_tag_text";
			/**
			 * The field says HIGHT_LIGHT_COLOR but the value is "share_tag_color"; lookups depend
			 * only on the value.
			 */
			public static final String HIGHT_LIGHT_COLOR = "share_tag_color";
		}

		public static final class ShareSetting {
			public static final String WEB_NAME = "web_name";
			public static final String HAS_LOGIN = "has_login";
		}
	}

	/**
	 * Intent and the classes after it are not final, unlike Adapter's nested classes, so they can
	 * be subclassed.
	 */
	public static class Intent {

		public static final String TEMPLATE_PRARMS = "template_params";

		public static final String TEMPLATE_PNG = "template_png";

		public static final String SCREAM_POSITION = "scream_position";

		public static class Share {

			public static final String SHARED_PHOTO_LAT = "shared_photo_lat";
			public static final String SHARED_PHOTO_LON = "shared_photo_lon";

			public static final String SHARED_PHOTO_EFFECT_NAME = "shared_photo_effect_name";
			public static final String SHARED_PHOTO_EFFECT_PARAM = "shared_photo_effect_param";

			public static final String SHARED_PHOTO_PATH = "shared_photo_path";
		}

		public static class Push {

		}

		public static class Scene {

			public static final String PUSHED_TMEPLATE_PARAMS = "pushed_tempate_params";
		}
	}

	/**
	 * Changing any string value under Preference makes data saved under the old value unreachable
	 * by the new one.
	 */
	public static class Preference {

		public static class Compatible {

			public static final String NEED_HARDWARE_COMPATIBLE = "need_hardware_compatible";

			public static final String NEED_UI_COMPATIBLE = "need_ui_compatible";

			public static final String NEED_LIMIT_PREVIEW_SIZE = "need_limit_preview_size";

			/**
			 * PREF_NAME's value "compatible_mode" does not follow the need_ pattern of the three
			 * keys beside it.
			 */
			public static final String PREF_NAME = "compatible_mode";
		}

		public static class MainPref {

			public static final String AUTO_CHECK_WELCOME = "auto_check_welcome";

			public static final String AUTO_CHECK_APP = "auto_check_app";

			public static final String AUTO_CHECK_TEMPLATE = "auto_check_template";

			public static final String IS_PIC_SIZE_ADVANCE = "is_pic_size_set_advance";

			public static final String LAST_SHOW_LOG_VERSION = "last_show_log_version";

			public static final String HAS_SHOW_BUG_TRACKER = "has_show_bug_tracker";

			public static final String HAS_BIND_AUTO_UPDATE = "has_bind_auto_update";

			public static final String MANUAL_PIC_SAVE_PATH = "manual_pic_save_path";

			public static final String SHOOT_MODE = "shoot_mode";

			public static final String NOT_NOTIFY_ENTER_PHOTO_WALL = "not_notify_enter_photo_wall";
		}

		public static class SharePref {

			public static final String USER_INFO = "share_user_info";

			public static final String CUSTOM_DESCRIPTION = "share_custom_description";

			public static final String CUSTOM_LOCATION = "share_custom_location";

			public static final String SHARE_TYPE_LAST_DESCR_COUNT = "share_type_last_descr_count";

			public static final String SHARE_TYPE_LAST_LOCATION = "share_type_last_location";

			public static final String SHARE_TYPE_RADIO_ID = "share_type_radio_id";

			public static final String SHARE_SINA_USER_NAME = "share_sina_user_name";

			public static final String SHARE_LAST_LAT = "share_location_last_lat";

			public static final String SHARE_LAST_LON = "share_location_last_lon";

			public static final String SHARE_LAST_DESCR = "share_type_last_descr";

			public static final String SHARE_LAST_LOCATION_LIST = "share_last_location_list";

			public static final String SHARE_LAST_LOCATION_MILLIS = "share_last_location_millis";

			public static final String SHARE_SELECTED_TAGS = "share_selected_tags";

			public static final String SHARE_SELECTED_STYLE = "share_selected_style";
		}

		public static class Push {

			public static final String HAS_SET_AUTO_CHECK = "has_set_auto_check";

			/**
			 * Same value as Request.PUSH_ID, so one "pushid" string serves both as a preference
			 * key and as a request name.
			 */
			public static final String LAST_PUSH_ID = "pushid";

			public static final String PUSH_TEMPLATE = "push_template";
			public static final String PUSH_WELCOME = "push_welcome";
			public static final String PUSH_APK = "push_apk";

			/**
			 * The field says DATE but the key is "last_start_millis"; only the string value
			 * affects lookups.
			 */
			public static final String LAST_START_DATE = "last_start_millis";
			public static final String LAST_VER = "last_ver";

			/**
			 * A SimpleDateFormat-style pattern of four-digit year, two-digit month and two-digit
			 * day with no separators, giving eight digits.
			 */
			public static final String DATA_FORMATE = "yyyyMMdd";
		}

		public static class Scene {

			public static final String LAST_TEMPLATE_ID = "last_template_id";

			public static final String LAST_SORT_ID = "last_sort_id";
		}
	}

	public static class Request {

		public static final String PUSH_ID = "pushid";

		public static final String VERSION_ID = "versionid";

		public static final String MARKET_TYPE = "type";
	}

	public static class Xml {

		public static class Template {

			public static final String DATE = "date";

			public static final String HOT = "hot";

			/**
			 * Both Template.ID and Server.ID use uppercase "ID", while AdapterScene uses lowercase
			 * "id"; string comparison is case-sensitive, so they are not interchangeable.
			 */
			public static final String ID = "ID";

			public static final String NEED_PAY = "pay";

			public static final String UPDATE_ID = "updateid";

			public static final String USED = "used";
		}

		public static class NodeName {

			/**
			 * Each value's spelling is significant exactly as written; altering one changes which
			 * node it names.
			 */
			public static class Server {

				public static final String VERSION = "verstion";

				public static final String VERSIONS = "verstions";

				public static final String PUSH_MESSAGE = "pushmessage";

				public static final String PUSH_MESSAGES = "pushmessages";

				public static final String TITLE = "title";

				public static final String TITLE_EN = "entitle";

				public static final String MESSAGE = "mess";

				public static final String MESSAGE_EN = "enmess";

				public static final String MARKET_URL = "marketurl";

				public static final String AUTO_SEARCH = "autosearch";

				public static final String ID = "ID";

				public static final String VER = "ver";
			}

			public static class Local {

				/**
				 * SORT_NAME is hyphenated; the SortName codes below are lowercase two-letter
				 * language codes, with ZH_TW adding a region part as "zh-tw".
				 */
				public static final String SORT_NAME = "sort-name";

				public static class SortName {

					public static final String EN = "en";

					public static final String ZH = "zh";

					public static final String ZH_TW = "zh-tw";

					public static final String SPAIN = "es";

					public static final String FRENCH = "fr";

					public static final String GERMANY = "de";

					public static final String ITALY = "it";

					public static final String PORTUGAL = "pt";

					public static final String POLAND = "pl";

					public static final String NETHERLANDS = "nl";

					public static final String CZECH = "cs";

					public static final String RUSSIAN = "ru";

					public static final String JAPANESE = "ja";

					public static final String KR = "ko";
				}
			}
		}
	}

	/**
	 * Online splits keys into a Parent level with name, preview and id and a Child level with
	 * per-item fields; Local's Parent and Child hold no keys.
	 */
	public static class AdapterScene {
		public static class Online {
			public static class Parent {
				public final static String NAME = "name";
				public final static String PREVIEW = "preview";
				public final static String ID = "id";
			}

			public static class Child {
				public final static String PREVIEW = "preview";
				public final static String SORT_ID = "sort_id";
				public final static String ID = "id";
				/**
				 * IS_HOT matches Xml.Template.HOT ("hot"), but NEED_PAY and UPDATE_ID differ from
				 * the Template ones ("need_pay" vs "pay", "update_id" vs "updateid"), so the two
				 * groups cannot be swapped.
				 */
				public final static String IS_HOT = "hot";
				public final static String IS_NEW = "new";
				public final static String NEED_PAY = "need_pay";
				public final static String SORT_NAME = "sort_name";
				public final static String DOWNLOAD_PROGRESS = "download_progress";
				public static final String UPDATE_ID = "update_id";
				public final static String STATE = "state";
			}
		}

		public static class Local {
			public static class Parent {

			}

			public static class Child {

			}
		}
	}

	public static class AdapterEffectClass {
		/**
		 * The value is just "visible"; the _V_ and _H_ keys below keep separate text and need-buy
		 * entries for each of those two variants.
		 */
		public static final String PROGRESS_BAR_VISIBIE = "visible";
		public static final String NEED_BUY = "need_buy";

		/**
		 * Same "path" value as FileExplorerAdapter.PATH, so the two address one entry if used on
		 * the same map.
		 */
		public static final String PATH = "path";
		public static final String PARAM = "param";

		public static final String TEXT = "text";
		public static final String TEXT_V_VISIABLE = "text_v_visiable";
		public static final String NEED_BUY_V_VISIABLE = "need_buy_v_visiable";

		public static final String NEED_BUY_H_VISIABLE = "need_buy_h_visiable";
		public static final String TEXT_H_VISIABLE = "text_h_visiable";

		public static final String PREVIEW = "preview";

		public static final String SELECTED = "selected";
	}
}
