/*
 * A stand-in for the app's server, for this machine only: the real one can't be had here. It answers
 * the paths of com.ll.rrhf.api.ApiService in the app's ApiResult envelope ({code, message, data};
 * code 0 is success, a refusal is a non-zero code with its message), keeps users, SMS codes, coupons,
 * cards and orders in memory, and reads its products and coupon codes from products.json and
 * cdkeys.json in stubs/backend. The SMS gateway is not rebuilt: each code is printed on the console.
 * Payment is not rebuilt either: every order stays unpaid.
 *
 * Start: mvn -q test-compile exec:java -Dexec.args=8080 (the port; without it, backend.port or 8080).
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Random
import java.util.UUID

class BackendServer(port: Int = 0, dataDir: File = File("stubs/backend")) {

    private class User(val uid: Int, val phone: String, val channel: String) {
        val cards = JsonArray()
        val coupons = ArrayList<JsonObject>() // unused ones only
        val cdkeys = HashSet<String>()
        val orders = ArrayList<JsonObject>()
    }

    private class Refusal(val code: Int, message: String) : Exception(message)

    private val products = JsonParser.parseString(File(dataDir, "products.json").readText()).asJsonObject
    private val cdkeys = JsonParser.parseString(File(dataDir, "cdkeys.json").readText()).asJsonObject
    private val codes = HashMap<String, String>()
    private val users = HashMap<String, User>()
    private val tokens = HashMap<String, User>()
    private val random = Random()
    private var lastId = 0
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { handle(it) }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    /** The last code "sent" to this phone, as the SMS would have carried it. */
    @Synchronized
    fun codeSentTo(phone: String) = codes[phone]

    /** The channel (the promotion code) this phone signed up with. */
    @Synchronized
    fun channelOf(phone: String) = users[phone]?.channel

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val reply = JsonObject()
        try {
            val text = exchange.requestBody.reader().readText()
            val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
            val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
            reply.add("data", answer("${exchange.requestMethod} ${exchange.requestURI.path}", body, token))
            reply.addProperty("code", 0)
            reply.addProperty("message", "成功")
        } catch (e: Refusal) {
            reply.addProperty("code", e.code)
            reply.addProperty("message", e.message)
            reply.add("data", JsonNull.INSTANCE)
        } catch (e: RuntimeException) {
            reply.addProperty("code", 400)
            reply.addProperty("message", "请求格式错误")
            reply.add("data", JsonNull.INSTANCE)
        }
        val bytes = reply.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun answer(route: String, body: JsonObject, token: String?): JsonElement {
        when (route) {
            "POST /phone/verify-code" -> return sendCode(body.text("phone"))
            "POST /login/login" -> return login(body.text("phone"), body.text("verify_code"), body.text("channel"))
        }
        val user = token?.let { tokens[it] } ?: throw Refusal(401, "请先登录")
        return when (route) {
            "GET /product/list" -> products
            "POST /user/get-profile" -> JsonObject().apply {
                add("cards", user.cards)
                add("money_coupon", JsonArray().apply { user.coupons.forEach(::add) })
                addProperty("phone", user.phone)
                addProperty("uid", user.uid)
                addProperty("is_can_money_coupon", user.cdkeys.isEmpty())
            }
            "POST /fission/money-coupon" -> redeem(user, body.text("cdkey"))
            "POST /card/add" -> addCard(user, body)
            "POST /pay/create-order" -> createOrder(user, body)
            "POST /order/list" -> JsonObject().apply {
                add("orders", JsonArray().apply { user.orders.asReversed().forEach(::add) })
            }
            else -> throw Refusal(404, "接口不存在")
        }
    }

    private fun sendCode(phone: String): JsonElement {
        if (!phone.matches(MOBILE)) throw Refusal(1, "手机号格式不正确")
        val code = "%06d".format(random.nextInt(1_000_000))
        codes[phone] = code
        println("SMS code for $phone: $code")
        return JsonObject()
    }

    private fun login(phone: String, code: String, channel: String): JsonElement {
        if (code.isEmpty() || codes[phone] != code) throw Refusal(1, "验证码错误")
        codes.remove(phone)
        val user = users.getOrPut(phone) { User(++lastId, phone, channel) }
        val token = UUID.randomUUID().toString().replace("-", "")
        tokens[token] = user
        return JsonObject().apply { addProperty("api_token", token) }
    }

    private fun redeem(user: User, cdkey: String): JsonElement {
        val money = cdkeys[cdkey]?.asInt ?: throw Refusal(1, "兑换码不存在")
        if (!user.cdkeys.add(cdkey)) throw Refusal(1, "兑换码已使用")
        val coupon = JsonObject().apply {
            addProperty("id", ++lastId)
            addProperty("money", money)
            addProperty("expire_at", LocalDate.now().plusDays(30).toString())
        }
        user.coupons.add(coupon)
        return coupon
    }

    private fun addCard(user: User, body: JsonObject): JsonElement {
        val brand = body["brand"]?.asInt
        if (brand != 1 && brand != 2 || listOf("card_number", "real_name", "id_number").any { body.text(it).isBlank() })
            throw Refusal(1, "请填写完整的卡信息")
        user.cards.add(JsonObject().apply {
            addProperty("id", ++lastId)
            addProperty("brand", brand)
            addProperty("card_no", body.text("card_number"))
            addProperty("real_name", body.text("real_name"))
            addProperty("id_number", body.text("id_number"))
        })
        return JsonObject()
    }

    private fun createOrder(user: User, body: JsonObject): JsonElement {
        val productId = body["product_id"]?.asLong
        fun find(list: String) = products[list].asJsonArray.map { it.asJsonObject }.find { it["id"].asLong == productId }
        val quick = find("quick_phone")
        val product = quick ?: find("phone") ?: throw Refusal(1, "商品不存在")
        val phone = body.text("phone")
        if (!phone.matches(MOBILE)) throw Refusal(1, "充值手机号不正确")
        val payMethod = body.text("pay_method")
        val method = when {
            "wx" in payMethod -> 1
            "alipay" in payMethod -> 2
            else -> throw Refusal(1, "不支持的支付方式")
        }
        val coupons = (body["money_coupon"]?.asJsonArray ?: JsonArray()).map { it.asInt }.distinct().map { id ->
            user.coupons.find { it["id"].asInt == id } ?: throw Refusal(1, "立减券不可用")
        }
        val couponMoney = coupons.sumOf { it["money"].asInt }
        val price = maxOf(0, product["price"].asInt - couponMoney * 100)
        user.coupons.removeAll(coupons)
        val id = ++lastId
        val now = LocalDateTime.now()
        user.orders.add(JsonObject().apply {
            addProperty("id", id.toString())
            addProperty("created_at", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
            addProperty("amount", product["amount"].asString)
            addProperty("price", price / 100.0)
            addProperty("brand", product["brand"].asString)
            addProperty("card_number", phone)
            addProperty("discount", product["discount"].asDouble)
            addProperty("phone_recharge_type", if (quick != null) 1 else 2)
            addProperty("phone", phone)
            addProperty("status_name", "待支付")
            addProperty("pay_method", method)
            addProperty("coupon_money", couponMoney)
        })
        val outTradeNo = now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id
        return JsonObject().apply {
            addProperty("order_id", id.toString())
            addProperty("out_trade_no", outTradeNo)
            addProperty("qrCode", if (method == 2) "${url}pay/qr?out_trade_no=$outTradeNo" else "")
        }
    }

    private fun JsonObject.text(key: String) = get(key)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()

    companion object {
        private val MOBILE = Regex("1\\d{10}")
    }
}

fun main(args: Array<String>) {
    val port = args.firstOrNull() ?: System.getProperty("backend.port", "8080")
    val server = BackendServer(port.toInt()).start()
    println("Backend stand-in listening on ${server.url}")
}
