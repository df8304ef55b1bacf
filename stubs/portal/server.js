// Stand-in for the portal server, which can't be had here. It serves https://portal.example
// (port 443) with the key that setup.sh makes:
//   GET  /private/v1/app.json?device_id=ID  the config file, read again at each request
//   POST /private/v1/popup/seen             {device_id, popup_id}: that device is not shown that popup again
//   POST /push                              {id, title, body, image_url, click_url, device_id?}: a push to one device or all
//   GET  /<file>                            the files of public/
// and Socket.IO on the same server: register -> registered, ping_client -> pong_server, push_ack.
// Usage: node server.js [config file]   (default: app.json beside this file)
'use strict';
const fs = require('fs');
const https = require('https');
const path = require('path');
const { Server } = require('socket.io');

const configPath = path.resolve(process.argv[2] || path.join(__dirname, 'app.json'));
const publicDir = path.join(__dirname, 'public');
const port = Number(process.env.PORTAL_PORT || 443);
const seenPopups = new Map(); // device_id -> Set of popup ids

const log = (...parts) => console.log(new Date().toISOString(), ...parts);

function readBody(req) {
  return new Promise((resolve, reject) => {
    let body = '';
    req.on('data', (chunk) => { body += chunk; });
    req.on('end', () => resolve(body));
    req.on('error', reject);
  });
}

function send(res, status, body, type = 'application/json') {
  res.writeHead(status, { 'Content-Type': type });
  res.end(typeof body === 'string' || Buffer.isBuffer(body) ? body : JSON.stringify(body));
}

function configResponse(deviceId) {
  const text = fs.readFileSync(configPath, 'utf8');
  const ts = Math.floor(Date.now() / 1000);
  let data;
  try {
    data = JSON.parse(text);
  } catch (e) {
    // A file that isn't JSON is answered as it stands, as a broken portal would.
    return `{"data": ${text}, "sig": null, "ts": ${ts}}`;
  }
  if (data && data.pop && seenPopups.get(deviceId)?.has(data.pop.id)) {
    delete data.pop;
  }
  return JSON.stringify({ data, sig: null, ts });
}

async function handle(req, res) {
  const url = new URL(req.url, 'https://portal.example');
  if (req.method === 'GET' && url.pathname === '/private/v1/app.json') {
    send(res, 200, configResponse(url.searchParams.get('device_id')));
  } else if (req.method === 'POST' && url.pathname === '/private/v1/popup/seen') {
    const { device_id: deviceId, popup_id: popupId } = JSON.parse(await readBody(req));
    if (!seenPopups.has(deviceId)) seenPopups.set(deviceId, new Set());
    seenPopups.get(deviceId).add(popupId);
    log(`popup seen: popup ${popupId} by device ${deviceId}`);
    send(res, 200, { ok: true });
  } else if (req.method === 'POST' && url.pathname === '/push') {
    const { device_id: deviceId, ...push } = JSON.parse(await readBody(req));
    const target = deviceId ? io.in(deviceId) : io;
    const sockets = await target.fetchSockets();
    target.emit('push', push);
    log(`push ${push.id} sent to ${sockets.length} socket(s)`);
    send(res, 200, { sent: sockets.length });
  } else if (req.method === 'GET' && url.pathname !== '/') {
    const file = path.join(publicDir, path.normalize(url.pathname));
    if (file.startsWith(publicDir + path.sep) && fs.existsSync(file) && fs.statSync(file).isFile()) {
      send(res, 200, fs.readFileSync(file), file.endsWith('.png') ? 'image/png' : 'application/octet-stream');
    } else {
      send(res, 404, { error: 'not found' });
    }
  } else {
    send(res, 404, { error: 'not found' });
  }
}

const certs = path.join(__dirname, '.certs');
const server = https.createServer({
  key: fs.readFileSync(path.join(certs, 'key.pem')),
  cert: fs.readFileSync(path.join(certs, 'cert.pem')),
}, (req, res) => {
  if (req.url.startsWith('/socket.io/')) return; // Socket.IO answers these
  res.on('finish', () => log(`${req.method} ${req.url} -> ${res.statusCode}`));
  handle(req, res).catch((e) => send(res, 400, { error: e.message }));
});

const io = new Server(server);
io.on('connection', (socket) => {
  log(`socket connected: ${socket.id}`);
  socket.on('register', (data) => {
    const deviceId = data && data.device_id;
    socket.join(deviceId);
    log(`register: device ${deviceId} on ${socket.id}`);
    socket.emit('registered', { device_id: deviceId });
  });
  socket.on('ping_client', () => {
    log(`ping_client from ${socket.id}`);
    socket.emit('pong_server');
  });
  socket.on('push_ack', (data) => log(`push_ack: push ${data && data.push_id} from ${socket.id}`));
  socket.on('disconnect', (reason) => log(`socket disconnected: ${socket.id} (${reason})`));
});

server.listen(port, () => log(`portal stand-in listening on ${port}, config ${configPath}`));
