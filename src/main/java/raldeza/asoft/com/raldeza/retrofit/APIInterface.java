/*
 * Declares the HTTP contract the app uses to talk to one remote backend, with each method mapped
 * to one server endpoint whose path is built from the shared base constants, and Retrofit supplies
 * the implementation at run time. Most requests are form-encoded POSTs that carry the user id and
 * phone number along with the ids of the content being asked for. Callers walk a hierarchy
 * (category, folder, week, then PDFs, videos, exams or learning data), passing ids from one level
 * into the next request. Exam submissions send a prebuilt JSON object as the body, discussion
 * posts go out as multipart forms with an optional file, and payment calls carry a transaction id,
 * payment type and status. Each method returns an unstarted Call; nothing is sent until the caller
 * executes or enqueues it, and a Call can run only once, so a retry needs clone().
 */
package raldeza.asoft.com.raldeza.retrofit;

import com.google.gson.JsonObject;

import raldeza.asoft.com.raldeza.adapter.WeekWiseExamListingResponse;
import raldeza.asoft.com.raldeza.model.AreaResponse;
import raldeza.asoft.com.raldeza.model.AssemblyResponse;
import raldeza.asoft.com.raldeza.model.CarouselResponse;
import raldeza.asoft.com.raldeza.model.CategoryWiseVideosResponse;
import raldeza.asoft.com.raldeza.model.ChampDiscussResponseNew;
import raldeza.asoft.com.raldeza.model.ChampExamListResponse;
import raldeza.asoft.com.raldeza.model.ChampExamResultResponse;
import raldeza.asoft.com.raldeza.model.ChampExamSolutionResponse;
import raldeza.asoft.com.raldeza.model.ChampSubscriptionPackagesResponse;
import raldeza.asoft.com.raldeza.model.ChampWeekWiseVideoResponse;
import raldeza.asoft.com.raldeza.model.ChampionsFolderListing;
import raldeza.asoft.com.raldeza.model.ChampionsLearningDataResponse;
import raldeza.asoft.com.raldeza.model.ChampionsSubFolderListing;
import raldeza.asoft.com.raldeza.model.ChampionsWeekWiseListingResponse;
import raldeza.asoft.com.raldeza.model.ChapterExamResponse;
import raldeza.asoft.com.raldeza.model.ChapterExamResultResponse;
import raldeza.asoft.com.raldeza.model.ChapterSolutionResponse;
import raldeza.asoft.com.raldeza.model.CoachingDetailsResponse;
import raldeza.asoft.com.raldeza.model.CoachingVideoResponse;
import raldeza.asoft.com.raldeza.model.CurrentAffairExamResponse;
import raldeza.asoft.com.raldeza.model.CurrentAffairPdfResponse;
import raldeza.asoft.com.raldeza.model.CurrentAffairQuestions;
import raldeza.asoft.com.raldeza.model.CurrentAffairSolutionResponse;
import raldeza.asoft.com.raldeza.model.CurrentAffairYearMonth;
import raldeza.asoft.com.raldeza.model.DailyExamResponse;
import raldeza.asoft.com.raldeza.model.DailyExamResultResponse;
import raldeza.asoft.com.raldeza.model.DiscussResponse;
import raldeza.asoft.com.raldeza.model.ExamSubscriptionPackagesResponse;
import raldeza.asoft.com.raldeza.model.FeedResponse;
import raldeza.asoft.com.raldeza.model.FolderListingResponse;
import raldeza.asoft.com.raldeza.model.GeneralResponse;
import raldeza.asoft.com.raldeza.model.GeneralResponseWithData;
import raldeza.asoft.com.raldeza.model.GeneralResponseWithDataArray;
import raldeza.asoft.com.raldeza.model.GenerateKeyResponse;
import raldeza.asoft.com.raldeza.model.GetProfileResponse;
import raldeza.asoft.com.raldeza.model.HomePageResponse;
import raldeza.asoft.com.raldeza.model.InsertChampDiscussResponse;
import raldeza.asoft.com.raldeza.model.InsertDiscussResponse;
import raldeza.asoft.com.raldeza.model.LearningDataResponse;
import raldeza.asoft.com.raldeza.model.LoginResponse;
import raldeza.asoft.com.raldeza.model.MaincategoryResponse;
import raldeza.asoft.com.raldeza.model.MockExamListResponse;
import raldeza.asoft.com.raldeza.model.MockExamResultResponse;
import raldeza.asoft.com.raldeza.model.MockSolutionResponce;
import raldeza.asoft.com.raldeza.model.MockTestCategoryResponse;
import raldeza.asoft.com.raldeza.model.MockTestSeriesResponse;
import raldeza.asoft.com.raldeza.model.NewLoginResponse;
import raldeza.asoft.com.raldeza.model.NewRegisterResponse;
import raldeza.asoft.com.raldeza.model.PackagePaymentResponse;
import raldeza.asoft.com.raldeza.model.PinCodeResponse;
import raldeza.asoft.com.raldeza.model.PremiumCategoryResponse;
import raldeza.asoft.com.raldeza.model.PrepareResponse;
import raldeza.asoft.com.raldeza.model.QuizQuestionsResponse;
import raldeza.asoft.com.raldeza.model.RegisterResponse;
import raldeza.asoft.com.raldeza.model.StatusUpdate;
import raldeza.asoft.com.raldeza.model.SubscriptionResponse;
import raldeza.asoft.com.raldeza.model.TrialInsertResponse;
import raldeza.asoft.com.raldeza.model.UserExamReportsResponse;
import raldeza.asoft.com.raldeza.model.UservalidationResponse;
import raldeza.asoft.com.raldeza.model.WeekExamListResponse;
import raldeza.asoft.com.raldeza.model.WeekExamSolutionResponse;
import raldeza.asoft.com.raldeza.model.WeekWiseExamQuestionResponse;
import raldeza.asoft.com.raldeza.model.WeekWiseExamResultResponse;
import raldeza.asoft.com.raldeza.model.WeekWiseListingResponse;
import raldeza.asoft.com.raldeza.model.WeekWisePdfListingResponse;
import raldeza.asoft.com.raldeza.model.WeekWiseVideoListingResponse;
import raldeza.asoft.com.raldeza.model.eventbus.ChampExamQuestionResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface APIInterface {

    /**
     * Interface fields are implicitly public, static and final, which makes this a compile-time
     * constant. The endpoint annotations concatenate it, and annotation values must be constants,
     * so reading this value at run time instead would stop every annotation from compiling.
     */
    public static final String BASE_URL = "https://quizhost.example";

    /**
     * Every endpoint path here includes scheme and host, so Retrofit resolves it as an absolute
     * URL and ignores the host of the base URL given to the Retrofit builder. The trailing slash
     * lets an endpoint name be appended directly; for example, API_URL + "mock_exam_list" ends in
     * /Data/mock_exam_list.
     */
    public static final String API_URL = BASE_URL + "/psc_coaching_admin/api_v4/Data/";

    //login
    @FormUrlEncoded
    @POST(API_URL + "login_user_new")
    Call<LoginResponse> login(@Field("username") String username, @Field("password") String password,
                              @Field("device_id") String deviceId);

    //register
    @FormUrlEncoded
    @POST(API_URL + "user_sign_up_new_one")
    Call<RegisterResponse> register(@Field("first_name") String first_name, @Field("last_name") String last_name,
                                    @Field("email_id") String email_id, @Field("mobile") String mobile,
                                    @Field("password") String password, @Field("otp") String otp,
                                    @Field("device_id") String deviceId);

    //forgot password
    @FormUrlEncoded
    @POST(API_URL + "forgot_password")
    Call<GeneralResponse> forgotPassword(@Field("email_id") String emailId);

    //main categories
    @FormUrlEncoded
    @POST(API_URL + "get_category")
    Call<PrepareResponse> getCategory(@Field("user_id") String userId, @Field("psc_phone") String mobilenumber);

    //main categories
    @FormUrlEncoded
    @POST(API_URL + "get_main_category")
    Call<MaincategoryResponse> getMainCategory(@Field("user_id") String userId, @Field("psc_phone") String mobilenumber);


    //get pincode list
    @GET(API_URL + "get_pincode_list")
    Call<PinCodeResponse> getPincodeList();

    //preliminary listing
    @FormUrlEncoded
    @POST(API_URL + "folder_listing_new")
    Call<FolderListingResponse> getPreliminaryFolderListing(@Field("main_category_id") String main_category_id,
                                                            @Field("preliminary_id") String preliminary_id,
                                                            @Field("user_id") String userId,
                                                            @Field("psc_phone") String phone);


    //preliminary week listing
    @FormUrlEncoded
    @POST(API_URL + "get_week_wise_listing")
    Call<WeekWiseListingResponse> getPreliminaryWeekWiseListing(@Field("folder_id") String folder_id,
                                                                @Field("main_category_id") String main_category_id,
                                                                @Field("preliminary_id") String preliminary_id,
                                                                @Field("user_id") String userId,
                                                                @Field("psc_phone") String phone);


    //preliminary week wise pdf listing
    @FormUrlEncoded
    @POST(API_URL + "get_week_wise_pdf")
    Call<WeekWisePdfListingResponse> getPreliminaryWeekWisePdfListing(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                                                      @Field("main_category_id") String main_category_id,
                                                                      @Field("preliminary_id") String preliminary_id,
                                                                      @Field("week_id") String week_id,
                                                                      @Field("week_name_id") String week_name_id);

    //preliminary week wise exam listing
    @FormUrlEncoded
    @POST(API_URL + "get_week_wise_exam")
    Call<WeekWiseExamListingResponse> getPreliminaryWeekWiseExamListing(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                                                        @Field("main_category_id") String main_category_id,
                                                                        @Field("preliminary_id") String preliminary_id,
                                                                        @Field("week_id") String week_id);


    //preliminary week wise video listing
    @FormUrlEncoded
    @POST(API_URL + "get_week_wise_videos")
    Call<WeekWiseVideoListingResponse> getPreliminaryWeekWiseVideoListing(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                                                          @Field("main_category_id") String main_category_id,
                                                                          @Field("preliminary_id") String preliminary_id, @Field("week_id") String week_id,
                                                                          @Field("week_name_id") String week_name_id);

    //preliminary week wise learning data listing
    @FormUrlEncoded
    @POST(API_URL + "get_learning_new")
    Call<LearningDataResponse> getPreliminaryWeekWiseLearningDataNew(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                                                     @Field("main_category_id") String main_category_id,
                                                                     @Field("preliminary_id") String preliminary_id, @Field("week_id") String week_id);


    //main exam listing
    @FormUrlEncoded
    @POST(API_URL + "folder_listing_new")
    Call<FolderListingResponse> getMainExamFolderListing(@Field("main_category_id") String main_category_id,
                                                         @Field("main_exam_id") String main_exam_id,
                                                         @Field("user_id") String userId,
                                                         @Field("psc_phone") String phone);


    //main exam week listing
    @FormUrlEncoded
    @POST(API_URL + "get_week_wise_listing")
    Call<WeekWiseListingResponse> getMainExamWeekWiseListing(@Field("folder_id") String folder_id,
                                                             @Field("main_category_id") String main_category_id,
                                                             @Field("main_exam_id") String main_exam_id,
                                                             @Field("user_id") String userId,
                                                             @Field("psc_phone") String phone);


    //main exam week wise pdf listing
    @FormUrlEncoded
    @POST(API_URL + "get_week_wise_pdf")
    Call<WeekWisePdfListingResponse> getMainExamWeekWisePdfListing(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                                                   @Field("main_category_id") String main_category_id,
                                                                   @Field("main_exam_id") String main_exam_id,
                                                                   @Field("week_id") String week_id,
                                                                   @Field("week_name_id") String week_name_id);

    //main exam week wise exam listing
    @FormUrlEncoded
    @POST(API_URL + "get_week_wise_exam")
    Call<WeekWiseExamListingResponse> getMainExamWeekWiseExamListing(@Field("user_id") String userId,
                                                                     @Field("psc_phone") String phone,
                                                                     @Field("main_category_id") String main_category_id,
                                                                     @Field("main_exam_id") String main_exam_id,
                                                                     @Field("week_id") String week_id);


    //main exam week wise video listing
    @FormUrlEncoded
    @POST(API_URL + "get_week_wise_videos")
    Call<WeekWiseVideoListingResponse> getMainExamWeekWiseVideoListing(@Field("user_id") String userId,
                                                                       @Field("psc_phone") String phone,
                                                                       @Field("main_category_id") String main_category_id,
                                                                       @Field("main_exam_id") String main_exam_id,
                                                                       @Field("week_id") String week_id,
                                                                       @Field("week_name_id") String week_name_id);

    //main exam week wise learning data listing
    @FormUrlEncoded
    @POST(API_URL + "get_learning_new")
    Call<LearningDataResponse> getMainExamWeekWiseLearningDataNew(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                                                  @Field("main_category_id") String main_category_id,
                                                                  @Field("main_exam_id") String main_exam_id, @Field("week_id") String week_id);

    /*  Mock Tests API V4  */

    @FormUrlEncoded
    @POST(API_URL + "get_mock_test_new")
    Call<MockTestCategoryResponse> getMockTestCategoryNew(@Field("user_id") String userId,
                                                          @Field("psc_phone") String mobilenumber,
                                                          @Field("main_category_id") String main_category_id);

    @FormUrlEncoded
    @POST(API_URL + "get_mock_test_series_android_new")
    Call<MockTestSeriesResponse> getMockTestSeriesNew(@Field("mock_test_category_id") String mock_test_category_id,
                                                      @Field("user_id") String userId, @Field("psc_phone") String phone);


    /**
     * Each field value is turned into text with toString and form-encoded. Retrofit leaves a field
     * out of the body when its argument is null, so a null series id sends a request holding only
     * user_id and psc_phone.
     */
    @FormUrlEncoded
    @POST(API_URL + "mock_exam_list")
    Call<MockExamListResponse> getMockExamList(@Field("user_id") String userId, @Field("psc_phone") String mobilenumber,
                                               @Field("psc_mock_test_series_id") String psc_mock_test_series_id);


    /**
     * Parses into MockTestSeriesResponse, the same model getMockTestSeriesNew uses. One model
     * class therefore has to fit both the series listing payload and this questions payload, and
     * editing its fields affects both calls.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_mock_test_series_questions_android_new")
    Call<MockTestSeriesResponse> getMockTestSeriesQuestionsNew(@Field("mock_test_series_id") String mock_test_series_id,
                                                               @Field("user_id") String userId, @Field("psc_phone") String phone);


    /**
     * Unlike the package lookups further down, this sends no category or content id, so the
     * request is keyed only by the user id and phone passed in.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_subscription_list")
    Call<SubscriptionResponse> getSubscriptionList(@Field("user_id") String userId, @Field("psc_phone") String phone);


    /*  New Feed Section  */

    @FormUrlEncoded
    @POST(API_URL + "get_feeds_new")
    Call<FeedResponse> getFeeds(@Field("user_id") String userId, @Field("psc_phone") String phone, @Field("date") String date, @Field("offset") Integer offset);

    /**
     * Sends only the feed id besides the user keys, with no flag saying like or unlike. The reply
     * comes back in the GeneralResponseWithData wrapper, which the terms, privacy and promo code
     * calls also use.
     */
    @FormUrlEncoded
    @POST(API_URL + "feed_like")
    Call<GeneralResponseWithData> feedLike(@Field("user_id") String userId, @Field("psc_phone") String phone, @Field("feed_id") String feed_id);

    /**
     * Parses into GetProfileResponse, while updateProfile answers with NewLoginResponse. The two
     * profile calls therefore read different models, and a field added to one is not seen by the
     * other.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_profile_with_result")
    Call<GetProfileResponse> getProfile(@Field("user_id") String userId, @Field("psc_phone") String phone);

    /**
     * Same keys as getFeeds plus subcategory_id. The offset is a boxed Integer, so a null offset
     * is dropped from the body rather than sent, and a number is written as decimal text; for
     * example, 20 goes out as offset=20.
     */
    @FormUrlEncoded
    @POST(API_URL + "category_wise_feeds")
    Call<FeedResponse> getCategoryFeeds(@Field("user_id") String userId, @Field("psc_phone") String phone, @Field("date") String date,
                                        @Field("subcategory_id") String subcategory_id, @Field("offset") Integer offset);

    /**
     * Returns the raw OkHttp ResponseBody instead of a parsed model. The caller reads the bytes
     * itself and must close the body, which string() does, or the underlying connection stays
     * held.
     */
    @FormUrlEncoded
    @POST(API_URL + "submit_poll_feed")
    Call<ResponseBody> submitPollFeed(@Field("user_id") String userId, @Field("psc_phone") String phone, @Field("feed_id") String feedId, @Field("answer") String answer);

    /**
     * The email travels under the key psc_email here, while forgotPassword, register and
     * updatePassword use email_id. The endpoint reads these exact keys, so renaming the Java
     * parameters changes nothing on the wire, but changing the annotation strings does.
     */
    @FormUrlEncoded
    @POST(API_URL + "update_user_profile")
    Call<NewLoginResponse> updateProfile(@Field("first_name") String firstName, @Field("last_name") String lastName,
                                         @Field("user_id") String userId, @Field("pincode") String pincode, @Field("psc_email") String emailId);

    /**
     * Sends main_category_id and phone but no user_id, one of the few content requests that leaves
     * the user id out entirely.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_card_carousel_new")
    Call<CarouselResponse> getCardCarousel(@Field("main_category_id") String main_cat_id, @Field("psc_phone") String phone);

    /**
     * Subject and message are passed as plain text, and form encoding escapes them. Callers must
     * not pre-escape them; for example, "a&b" travels as a%26b and a space becomes a plus sign.
     */
    @FormUrlEncoded
    @POST(API_URL + "submit_enquiry")
    Call<GeneralResponse> submitEnquiry(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                        @Field("subject") String subject, @Field("message") String message);

    /**
     * Sends only email_id and mobile: no user id, device id or password. It is the lightest of the
     * sign-up related calls.
     */
    @FormUrlEncoded
    @POST(API_URL + "check_user_sign_up_new")
    Call<UservalidationResponse> uservalidation(@Field("email_id") String emailId, @Field("mobile") String mobile);


    /**
     * Posts to phone_otp with the mobile number and the app_version string and no user id. That
     * distinguishes it from sendOtp, which posts user_id instead of app_version.
     */
    @FormUrlEncoded
    @POST(API_URL + "phone_otp")
    Call<GeneralResponse> getOtp(@Field("mobile") String mobile, @Field("app_version") String app_version);

    /**
     * Hits send_otp rather than phone_otp and includes user_id. Its keys match updatePhone's
     * user_id and mobile, which adds otp on top.
     */
    @FormUrlEncoded
    @POST(API_URL + "send_otp")
    Call<GeneralResponse> sendOtp(@Field("user_id") String userId, @Field("mobile") String mobile);

    /**
     * Returns NewLoginResponse, the same model updateProfile returns, whereas the password login
     * returns LoginResponse. The device_id and app_version strings travel alongside the mobile
     * number and OTP.
     */
    @FormUrlEncoded
    @POST(API_URL + "otp_login")
    Call<NewLoginResponse> otpLogin(@Field("mobile") String mobile, @Field("otp") String otp,
                                    @Field("device_id") String deviceId, @Field("app_version") String app_version);

    /**
     * All nine fields are strings, including avatar, which is sent as a form value rather than as
     * a multipart file, so whatever is passed must already be text. Any argument left null is
     * simply omitted from the body.
     */
    @FormUrlEncoded
    @POST(API_URL + "user_sign_up")
    Call<NewRegisterResponse> registerWithOtp(@Field("name") String name, @Field("email_id") String email_id,
                                              @Field("mobile") String mobile, @Field("pincode") String pincode,
                                              @Field("pincode_place") String pincode_place, @Field("assembly_name") String assembly_name,
                                              @Field("device_id") String deviceId, @Field("avatar") String avatar, @Field("app_version") String app_version);

    /**
     * A GET with no parameters, so the request carries neither user id nor phone and is the same
     * for every caller.
     */
    @GET(API_URL + "get_premium_category")
    Call<PremiumCategoryResponse> getPremiumCategory();

    /**
     * Lists videos for one premium category. getChapterWiseVideo sends these same keys plus
     * chapter_id, so the two differ only by that field and their response models.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_category_wise_video_new")
    Call<CategoryWiseVideosResponse> getCategoryWiseVideo(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                                          @Field("premium_category_id") String premium_category_id);

    /**
     * Needs both premium_category_id and chapter_id; leaving either null removes that key from the
     * form instead of sending an empty value.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_chapter_wise_video_new")
    Call<CoachingVideoResponse> getChapterWiseVideo(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                                    @Field("premium_category_id") String premium_category_id, @Field("chapter_id") String chapter_id);


    /**
     * Takes only chapter_id besides the user keys, unlike the chapter video call, which also needs
     * premium_category_id.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_chapter_wise_exam")
    Call<ChapterExamResponse> getChapterWiseExam(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                                 @Field("chapter_id") String chapter_id);


    /**
     * The date is sent as a plain string and the interface enforces no format, so callers must
     * produce whatever text the endpoint expects.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_daily_exam_questions")
    Call<DailyExamResponse> getDailyExamQuestions(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                                  @Field("date") String date);


    /**
     * Requires both the current-affairs id and a result id. By contrast, getChapterExamSolution
     * identifies its solution by the result id alone.
     */
    @FormUrlEncoded
    @POST(API_URL + "ca_exam_solution")
    Call<CurrentAffairSolutionResponse> getCurrentAffairExamSolution(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                                                     @Field("ca_id") String ca_id, @Field("ca_exam_result_id") String ca_exam_result_id);


    /**
     * Only chapter_exam_result_id selects the solution; no chapter id is sent alongside it.
     */
    @FormUrlEncoded
    @POST(API_URL + "chapter_wise_exam_solution")
    Call<ChapterSolutionResponse> getChapterExamSolution(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                                         @Field("chapter_exam_result_id") String chapter_exam_result_id);

    /**
     * Keyed only by user id and phone, with no category or chapter id.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_coaching_details")
    Call<CoachingDetailsResponse> getCoachingDetails(@Field("user_id") String userId, @Field("psc_phone") String phone);

    /**
     * Shares QuizQuestionsResponse with getChampionsQuizQuestions. The two differ only in endpoint
     * path, so a change to that model affects both quiz flows.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_quiz_questions")
    Call<QuizQuestionsResponse> getQuizQuestions(@Field("user_id") String userId, @Field("psc_phone") String phone, @Field("quiz_id") String quiz_id);

    /**
     * Sends just the user keys; the report set is scoped by those two values alone.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_user_exam_reports")
    Call<UserExamReportsResponse> getUserExamReports(@Field("user_id") String userId, @Field("psc_phone") String phone);

    /**
     * A GET with no inputs. It returns the same GeneralResponseWithData wrapper as
     * getPrivacyAndPolicy, feedLike and applyPromoCode.
     */
    @GET(API_URL + "get_terms_and_condition")
    Call<GeneralResponseWithData> getTermsAndCondition();

    /**
     * Mirrors getTermsAndCondition: no parameters, same wrapper type, different path.
     */
    @GET(API_URL + "get_privacy_and_policy")
    Call<GeneralResponseWithData> getPrivacyAndPolicy();

    /**
     * Sends the new mobile number together with the OTP, using the same user_id and mobile keys
     * that sendOtp posts.
     */
    @FormUrlEncoded
    @POST(API_URL + "update_phone")
    Call<GeneralResponse> updatePhone(@Field("user_id") String userId, @Field("mobile") String mobile, @Field("otp") String otp);


    /**
     * Keyed by email_id rather than user_id, and carries the new password together with the OTP in
     * the form body.
     */
    @FormUrlEncoded
    @POST(API_URL + "update_password")
    Call<GeneralResponse> updatePassword(@Field("email_id") String emailId, @Field("password") String password, @Field("otp") String otp);


    /**
     * A GET with no inputs, the only current-affairs call that sends neither the phone number nor
     * any id.
     */
    @GET(API_URL + "get_cf_year_month")
    Call<CurrentAffairYearMonth> getCurrentAffairData();

    /**
     * Sends psc_phone but no user_id, and all four values as strings. Retrofit writes strings
     * exactly as given, so "03" and "3" reach the server as different values.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_current_affairs_questions")
    Call<CurrentAffairQuestions> getCurrentAffairQuestions(@Field("psc_phone") String psc_phone, @Field("year_id") String year_id, @Field("month_id") String month_id,
                                                           @Field("ca_id") String ca_id);


    /**
     * Same keys as getCurrentAffairQuestions minus ca_id, and it answers with the PDF response
     * model instead of the questions model.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_current_affairs_pdf")
    Call<CurrentAffairPdfResponse> getCurrentAffair(@Field("psc_phone") String psc_phone, @Field("year_id") String year_id, @Field("month_id") String month_id);


    /**
     * Sends device_id with user_id and phone, the same kind of device value that login and
     * otpLogin post.
     */
    @FormUrlEncoded
    @POST(API_URL + "user_logout_new")
    Call<GeneralResponse> logout(@Field("user_id") String user_id,
                                 @Field("device_id") String device_id, @Field("psc_phone") String phone);


    @POST(API_URL + "submit_chapter_wise_exam_new")
    Call<ChapterExamResultResponse> submitChapterWiseExam(@Body JsonObject requestData);

    @POST(API_URL + "submit_week_wise_exam_new")
    Call<WeekWiseExamResultResponse> submitWeekWiseExamNew(@Body JsonObject requestData);


    /**
     * Parses into MockExamResultResponse, separate from the week, chapter and champ result models,
     * so each kind of submission reads its own result shape.
     */
    @POST(API_URL + "submit_mock_test_question_new_one_latest")
    Call<MockExamResultResponse> submitMockExamNew(@Body JsonObject requestData);

    /**
     * Built on API_URL like the other JSON submissions, and answers with
     * CurrentAffairExamResponse.
     */
    @POST(API_URL + "submit_ca_exam")
    Call<CurrentAffairExamResponse> submitCurrentAffairExam(@Body JsonObject requestData);

    // daily exam is submitted to the older api path, not api_v4
    @POST(BASE_URL + "/psc_coaching_admin/api/Data/submit_daily_exam")
    Call<DailyExamResultResponse> submitDailyExam(@Body JsonObject requestData);


    /**
     * Scoped by main_category_id, the same key the carousel and mock test category calls send.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_homepage_list")
    Call<HomePageResponse> getHomePageList(@Field("user_id") String userId, @Field("psc_phone") String phone, @Field("main_category_id") String main_category_id);


    /**
     * The week_exam_id key selects the exam. getWeekExamList and getWeekExamExamSolutionNew post
     * the same key, the latter together with a result id.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_week_wise_exam_questions_new")
    Call<WeekWiseExamQuestionResponse> getWeekWiseExamQuestionsNew(@Field("user_id") String userId, @Field("psc_phone") String phone, @Field("week_exam_id") String week_exam_id);


    /**
     * Champions exams are submitted as a JSON body like the other exam types, and the reply parses
     * into ChampExamResultResponse.
     */
    @POST(API_URL + "submit_champ_wise_exam_new")
    Call<ChampExamResultResponse> submitChampExamNew(@Body JsonObject requestData);


    /**
     * Here the offset is a String, while the feed calls take an Integer. Either way it reaches the
     * form as text, so "0" here and 0 there both send offset=0.
     */
    @FormUrlEncoded
    @POST(API_URL + "mock_test_exam_solution_new_one")
    Call<MockSolutionResponce> getMockSolutionNew(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                                  @Field("mock_test_series_id") String mock_test_series_id,
                                                  @Field("mock_result_id") String mock_result_id,
                                                  @Field("offset") String offset);

    /**
     * Takes week_exam_id with the user keys; the same field name is reused by the questions and
     * solution calls for week exams.
     */
    @FormUrlEncoded
    @POST(API_URL + "week_exam_list")
    Call<WeekExamListResponse> getWeekExamList(@Field("user_id") String userId,
                                               @Field("psc_phone") String phone,
                                               @Field("week_exam_id") String week_exam_id);

    /**
     * Needs both week_exam_id and week_exam_result_id, in the same pattern as the current-affairs
     * and champ solution calls.
     */
    @FormUrlEncoded
    @POST(API_URL + "week_exam_solution_new")
    Call<WeekExamSolutionResponse> getWeekExamExamSolutionNew(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                                              @Field("week_exam_id") String week_exam_id, @Field("week_exam_result_id") String week_exam_result_id);


    /**
     * Top of the champions hierarchy: only champion_course_id besides the user keys. The
     * sub-folder, week and learning calls below add champ_folder_id and deeper ids.
     */
    @FormUrlEncoded
    @POST(API_URL + "champions_folder_listing_new")
    Call<ChampionsFolderListing> getChampionsFolderListing(@Field("champion_course_id") String champion_course_id, @Field("user_id") String userId,
                                                           @Field("psc_phone") String phone);

    /**
     * Adds one level under the folder listing by sending champ_folder_id. The course id is not
     * resent here.
     */
    @FormUrlEncoded
    @POST(API_URL + "champions_sub_folder_listing")
    Call<ChampionsSubFolderListing> getChampionsSubFolderListing(@Field("champ_folder_id") String champ_folder_id, @Field("user_id") String userId,
                                                                 @Field("psc_phone") String phone);


    /**
     * Same keys and response model as getQuizQuestions, differing only in path.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_champ_quiz_questions")
    Call<QuizQuestionsResponse> getChampionsQuizQuestions(@Field("user_id") String userId,
                                                          @Field("psc_phone") String phone,
                                                          @Field("quiz_id") String quiz_id);

    /**
     * Needs both champ_folder_id and champ_sub_folder_id, so callers must hold ids from the two
     * listings above before calling.
     */
    @FormUrlEncoded
    @POST(API_URL + "champions_week_listing_new")
    Call<ChampionsWeekWiseListingResponse> getChampionsWeekWiseListing(@Field("champ_folder_id") String champ_folder_id,
                                                                       @Field("champ_sub_folder_id") String champ_sub_folder_id,
                                                                       @Field("user_id") String userId,
                                                                       @Field("psc_phone") String phone);


    /**
     * Sends the full chain of course, folder, sub-folder and week ids, the deepest key set of the
     * champions calls.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_learning_new_champ")
    Call<ChampionsLearningDataResponse> getChampionsWeekWiseLearningData(@Field("user_id") String userId,
                                                                         @Field("psc_phone") String phone,
                                                                         @Field("champion_course_id") String champion_course_id,
                                                                         @Field("champ_folder_id") String champ_folder_id,
                                                                         @Field("champ_sub_folder_id") String champ_sub_folder_id,
                                                                         @Field("champ_week_id") String champ_week_id);

    /**
     * Takes champ_exam_id with the user keys; the phone parameter is named mobilenumber in Java
     * but still posts as psc_phone.
     */
    @FormUrlEncoded
    @POST(API_URL + "champ_exam_list")
    Call<ChampExamListResponse> getChampExamList(@Field("user_id") String userId, @Field("psc_phone") String mobilenumber,
                                                 @Field("champ_exam_id") String champ_exam_id);

    /**
     * Needs both champ_exam_id and champ_exam_result_id to select a solution.
     */
    @FormUrlEncoded
    @POST(API_URL + "champ_exam_solution_new")
    Call<ChampExamSolutionResponse> getChampExamSolutionNew(@Field("user_id") String userId,
                                                            @Field("psc_phone") String phone,
                                                            @Field("champ_exam_id") String champ_exam_id,
                                                            @Field("champ_exam_result_id") String champ_exam_result_id);


    /**
     * Keyed by champion_course_id, so packages are fetched per course rather than per folder.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_champ_subscription_packages")
    Call<ChampSubscriptionPackagesResponse> getChampionsSubscriptionPackages(@Field("user_id") String userId,
                                                                             @Field("psc_phone") String phone,
                                                                             @Field("champion_course_id") String champion_course_id);


    /**
     * Shares the get_exam_subscription_packages endpoint with the preliminary variant. This one
     * sends main_exam_id, and the other sends preliminary_id in its place.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_exam_subscription_packages")
    Call<ExamSubscriptionPackagesResponse> getMainExamSubscriptionPackages(@Field("user_id") String userId,
                                                                           @Field("psc_phone") String phone,
                                                                           @Field("main_category_id") String main_category_id,
                                                                           @Field("main_exam_id") String main_exam_id);


    /**
     * Differs from getMainExamSubscriptionPackages only in sending preliminary_id instead of
     * main_exam_id. The server tells the two apart by which key is present.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_exam_subscription_packages")
    Call<ExamSubscriptionPackagesResponse> getPreliminaryExamSubscriptionPackages(@Field("user_id") String userId,
                                                                                  @Field("psc_phone") String phone,
                                                                                  @Field("main_category_id") String main_category_id,
                                                                                  @Field("preliminary_id") String preliminary_id);


    /**
     * Fetches one comment by comment_id. The list call, getdiscussions, takes category and week
     * keys instead.
     */
    @FormUrlEncoded
    @POST(API_URL + "view_comment_detail")
    Call<DiscussResponse> getdiscussionsDetail(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                               @Field("comment_id") String comment_id);

    /**
     * Carries the champions folder, sub-folder and week ids along with comment_id, so a detail
     * lookup repeats the location keys the list call uses.
     */
    @FormUrlEncoded
    @POST(API_URL + "view_champ_comment_detail")
    Call<ChampDiscussResponseNew> getChampdiscussionsDetail(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                                            @Field("champ_folder_id") String champ_folder_id,
                                                            @Field("champ_sub_folder_id") String champ_sub_folder_id,
                                                            @Field("champ_week_id") String champ_week_id,
                                                            @Field("comment_id") String comment_id);


    /**
     * The page is a boxed Integer, written as decimal text; a null page is dropped from the form
     * rather than sent.
     */
    @FormUrlEncoded
    @POST(API_URL + "view_champ_comment")
    Call<ChampDiscussResponseNew> getChampDiscussions(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                                      @Field("champ_folder_id") String champ_folder_id,
                                                      @Field("champ_sub_folder_id") String champ_sub_folder_id,
                                                      @Field("champ_week_id") String champ_week_id,
                                                      @Field("page") Integer page);


    /**
     * Sends champ_sub_folder_id and champ_week_id but no champ_folder_id, unlike the champions
     * learning and discussion calls.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_champ_wise_videos")
    Call<ChampWeekWiseVideoResponse> getChampWeekWiseVideoListing(@Field("user_id") String userId,
                                                                  @Field("psc_phone") String phone,
                                                                  @Field("champ_sub_folder_id") String champ_sub_folder_id,
                                                                  @Field("champ_week_id") String champ_week_id);

    @POST(API_URL + "insert_champ_comment")
    @Multipart
    Call<InsertChampDiscussResponse> insertChampQuestion(@Part("user_id") RequestBody user_id, @Part("psc_phone") RequestBody psc_phone,
                                                         @Part("champ_folder_id") RequestBody champ_folder_id,
                                                         @Part("champ_sub_folder_id") RequestBody champ_sub_folder_id,
                                                         @Part("champ_week_id") RequestBody champ_week_id,
                                                         @Part("comment_id") RequestBody comment_id,
                                                         @Part("comment") RequestBody comment, @Part MultipartBody.Part file);


    @POST(API_URL + "get_champ_wise_exam_questions_new")
    @FormUrlEncoded
    Call<ChampExamQuestionResponse> getChampionExamQuestions(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                                             @Field("champ_exam_id") String champ_exam_id);

    /**
     * The user goes under psc_user_id, where every other payment call uses user_id. The endpoint
     * parses this exact key, so keep the key when editing.
     */
    @FormUrlEncoded
    @POST(API_URL + "submit_champ_packages")
    Call<GeneralResponse> submitChampSubscriptionPayment(@Field("psc_user_id") String psc_user_id,
                                                         @Field("psc_phone") String phone,
                                                         @Field("champion_course_id") String champion_course_id,
                                                         @Field("transaction_id") String transaction_id,
                                                         @Field("payment_type") String payment_type,
                                                         @Field("payment_status") String payment_status);

    /**
     * Sends a single subscription_id with the transaction id, payment type and status, the same
     * field set as submitWeekSubscriptionPayment on a different path.
     */
    @FormUrlEncoded
    @POST(API_URL + "submit_subscription_payment")
    Call<GeneralResponse> submitSubscriptionPayment(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                                    @Field("subscription_id") String subscription_id,
                                                    @Field("transaction_id") String transaction_id,
                                                    @Field("payment_type") String payment_type,
                                                    @Field("payment_status") String payment_status);


    /**
     * Carries both category_id and category_package_id, where the subscription payment calls send
     * a single subscription_id.
     */
    @FormUrlEncoded
    @POST(API_URL + "submit_week_category_packages")
    Call<GeneralResponse> submitWeekCategorySubscriptionPayment(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                                                @Field("category_id") String category_id,
                                                                @Field("category_package_id") String category_package_id,
                                                                @Field("transaction_id") String transaction_id,
                                                                @Field("payment_type") String payment_type,
                                                                @Field("payment_status") String payment_status);

    /**
     * Adds mock_period beside mock_category_id; it is a free-form string here, so its format is
     * set only by the caller.
     */
    @FormUrlEncoded
    @POST(API_URL + "submit_mock_test_payment")
    Call<GeneralResponse> submitMockTestPayment(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                                @Field("mock_category_id") String mock_category_id,
                                                @Field("mock_period") String mock_period,
                                                @Field("transaction_id") String transaction_id,
                                                @Field("payment_type") String payment_type,
                                                @Field("payment_status") String payment_status);

    /**
     * Same keys as submitSubscriptionPayment; only the endpoint path separates week subscriptions
     * from the general ones.
     */
    @FormUrlEncoded
    @POST(API_URL + "submit_week_wise_subscription")
    Call<GeneralResponse> submitWeekSubscriptionPayment(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                                        @Field("subscription_id") String subscription_id,
                                                        @Field("transaction_id") String transaction_id,
                                                        @Field("payment_type") String payment_type,
                                                        @Field("payment_status") String payment_status);

    /**
     * Has the widest payment key set: category, video package and its period, then the three
     * transaction fields.
     */
    @FormUrlEncoded
    @POST(API_URL + "submit_coaching_payment")
    Call<GeneralResponse> submitCoachingPayment(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                                @Field("category_id") String category_id,
                                                @Field("video_package_id") String video_package_id,
                                                @Field("video_package_period") String video_package_period,
                                                @Field("transaction_id") String transaction_id,
                                                @Field("payment_type") String payment_type,
                                                @Field("payment_status") String payment_status);


    /**
     * The type and type_id values together name what the trial is for. Nothing here restricts
     * type, so any string the caller passes is sent.
     */
    @FormUrlEncoded
    @POST(API_URL + "free_trial_insert")
    Call<TrialInsertResponse> submitTrial(@Field("type") String type, @Field("type_id") String type_id,
                                          @Field("user_id") String user_id, @Field("psc_phone") String psc_phone);

    /**
     * Sends no parameters at all. The calls that do post app_version are getOtp, otpLogin and
     * registerWithOtp.
     */
    @GET(API_URL + "get_app_version")
    Call<StatusUpdate> get_update();

    /**
     * Posts only psc_phone and parses the reply into GenerateKeyResponse.
     */
    @FormUrlEncoded
    @POST(API_URL + "generate")
    Call<GenerateKeyResponse> generate(@Field("psc_phone") String psc_phone);


    /**
     * The amount is a String, so the caller decides its formatting; "499.00" and "499" reach the
     * server as different text.
     */
    @FormUrlEncoded
    @POST(API_URL + "apply_promo_code")
    Call<GeneralResponseWithData> applyPromoCode(@Field("user_id") String userId, @Field("psc_phone") String phone, @Field("promo_code") String promo_code, @Field("amount") String amount);

    /**
     * Sends the pincode with the phone and parses into AreaResponse; a null pincode removes the
     * key from the form.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_pincode_place_list")
    Call<AreaResponse> getArea(@Field("pincode") String pincode, @Field("psc_phone") String phone);

    /**
     * Only psc_phone is sent, so the list does not vary by user id.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_assembly_list")
    Call<AssemblyResponse> getAssembly(@Field("psc_phone") String phone);


    /**
     * The endpoint name carries a v4 suffix even though it already sits under the api_v4 path of
     * API_URL.
     */
    @FormUrlEncoded
    @POST(API_URL + "user_package_new_v4")
    Call<PackagePaymentResponse> getdPackagePaymentDetail(@Field("user_id") String user_id, @Field("psc_phone") String phone);


    /**
     * Sends both preliminary_id and main_exam_id. A caller on one branch can pass null for the
     * other, and Retrofit drops it from the body. The page is an Integer written as decimal text.
     */
    @FormUrlEncoded
    @POST(API_URL + "view_comment")
    Call<DiscussResponse> getdiscussions(@Field("user_id") String user_id, @Field("psc_phone") String phone,
                                         @Field("main_category_id") String main_category_id,
                                         @Field("preliminary_id") String preliminary_id,
                                         @Field("main_exam_id") String main_exam_id,
                                         @Field("week_id") String week_id,
                                         @Field("page") Integer page);

    /**
     * The text parts mirror getdiscussions's keys plus comment_id and comment. As with
     * insertChampQuestion, a null file part is left out of the multipart body.
     */
    @POST(API_URL + "insert_comment")
    @Multipart
    Call<InsertDiscussResponse> insertQuestion(@Part("user_id") RequestBody user_id, @Part("psc_phone") RequestBody psc_phone,
                                               @Part("main_category_id") RequestBody main_category_id,
                                               @Part("preliminary_id") RequestBody preliminary_id,
                                               @Part("main_exam_id") RequestBody main_exam_id,
                                               @Part("week_id") RequestBody week_id,
                                               @Part("comment_id") RequestBody comment_id,
                                               @Part("comment") RequestBody comment, @Part MultipartBody.Part file);

    /**
     * A GET with no inputs, parsed into the array-carrying wrapper rather than
     * GeneralResponseWithData.
     */
    @GET(API_URL + "get_do_you_know")
    Call<GeneralResponseWithDataArray> getDoYouKnow();


    /**
     * Despite the get prefix, this call posts data: it sends the Firebase Cloud Messaging token as
     * fcm_token together with device_id and the user keys.
     */
    @FormUrlEncoded
    @POST(API_URL + "get_fcm_token")
    Call<GeneralResponse> getFcmToken(@Field("user_id") String userId, @Field("psc_phone") String phone,
                                      @Field("fcm_token") String fcm_token, @Field("device_id") String device_id);

}
